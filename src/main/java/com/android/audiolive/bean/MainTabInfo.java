/*
 * Plain holder for one bottom tab, filled once through the constructor; its fields are public as
 * well as exposed by getters.
 */
package com.android.audiolive.bean;

/**
 * One tab of the main bottom menu: its title, its icon (a state selector) and its page index.
 */
public class MainTabInfo {

    public String title;
    public int icon;
    public int index;

    public MainTabInfo(String title, int icon, int index) {
        this.title = title;
        this.icon = icon;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }
}
