/*
 * Holds one image address in its single icon field.
 */
package com.android.audiolive.student.bean;

/**
 * An image entry: its URL.
 */
public class ImageInfo {

    public String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
