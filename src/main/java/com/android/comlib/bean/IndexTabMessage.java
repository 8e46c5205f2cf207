/*
 * Carries one integer count, set by the constructor and read through getCount; zero or negative
 * values pass through unchanged.
 */
package com.android.comlib.bean;

/**
 * Broadcast through CacheDirManager.notifyObservers: the number of courses to show on the course
 * tab (from the user config or the student's course list).
 */
public class IndexTabMessage {

    public int count;

    public IndexTabMessage(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
