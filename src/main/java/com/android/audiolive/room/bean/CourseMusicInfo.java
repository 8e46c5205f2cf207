/*
 * Pairs a list of strings with a single papers string; the accessors hand back the same
 * references.
 */
package com.android.audiolive.room.bean;

import java.util.List;

public class CourseMusicInfo {

    /**
     * Null until set, since nothing here creates an empty list.
     */
    public List<String> list;
    public String papers;

    public List<String> getList() {
        return list;
    }

    public String getPapers() {
        return papers;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setPapers(String papers) {
        this.papers = papers;
    }

    @Override
    public String toString() {
        return "CourseMusicInfo{" +
                "list=" + list +
                ", papers='" + papers + '\'' +
                '}';
    }
}
