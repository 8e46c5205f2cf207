/*
 * Wraps a single text field with a getter and setter; it stays null when the reply lacks that key.
 */
package com.android.audiolive.index.bean;

/**
 * Answer of the host config request: wangzhuan is the API host to switch to.
 */
public class HostInfo {

    public String wangzhuan;

    public String getWangzhuan() {
        return wangzhuan;
    }

    public void setWangzhuan(String wangzhuan) {
        this.wangzhuan = wangzhuan;
    }
}
