/*
 * getList returns null until the list field has been filled.
 */
package com.android.audiolive.bean;

import java.util.List;

/**
 * A list answer of the server: data {"list":[…]}.
 */
public class ResultList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
