/*
 * Carries a single int, onlineNumer, which is 0 until set.
 */
package com.android.audiolive.room.bean;

public class NumberChangedInfo {

    public int onlineNumer;

    public int getOnlineNumer() {
        return onlineNumer;
    }

    public void setOnlineNumer(int onlineNumer) {
        this.onlineNumer = onlineNumer;
    }
}
