/*
 * Mutable holder with public fields plus getters and setters; nothing here requires bitmap or url
 * to be set, so callers must fill the one their share needs.
 */
package com.android.audiolive.bean;

import android.graphics.Bitmap;

/**
 * What a share carries: title, description, and either a bitmap (image share) or a url with an icon (web share).
 */
public class ShareData {

    public String title;
    public String desp;
    public Bitmap bitmap;
    public String url;
    /**
     * Kept as a String, unlike ShareMenuItemInfo's int resource icon.
     */
    public String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
