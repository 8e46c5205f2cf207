/*
 * Wraps one text field, type, with a getter and setter. Any value, including null, is passed
 * through unchanged.
 */
package com.android.audiolive.index.bean;

/**
 * Teacher course setting checked before going online: type is the lesson type ("1" main lesson and practice, "2" practice only).
 */
public class OnlineSetting {

    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
