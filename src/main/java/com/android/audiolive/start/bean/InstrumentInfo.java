/*
 * Data holder with two roles. It is a server instrument entry (id, name), or a date-list entry
 * where name is a day label and time its date. Being Serializable, it can travel in an Intent or
 * Bundle. selected is the one mutable UI flag a filter panel toggles.
 */
package com.android.audiolive.start.bean;

import java.io.Serializable;

/**
 * An instrument the server offers (id and name), also used by DateUtil as a day label (name) with its date (time).
 */
public class InstrumentInfo implements Serializable {

    public String id;
    public String name;
    /**
     * Only set in the date-list role; an instrument entry leaves it null.
     */
    public String time;
    /** Picked in a filter panel (local UI state, not from the server). */
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
