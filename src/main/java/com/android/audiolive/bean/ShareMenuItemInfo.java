/*
 * Set once through the constructor and read through getters, as ShareAdapter does for title and
 * icon; the fields are public, so they can also be changed later.
 */
package com.android.audiolive.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One entry of the share menu: its label, icon and target platform. A null platform stands for
 * copying the link.
 */
public class ShareMenuItemInfo {

    public String title;
    public int icon;
    public SHARE_MEDIA platform;

    public ShareMenuItemInfo(String title, int icon, SHARE_MEDIA platform) {
        this.title = title;
        this.icon = icon;
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
