/*
 * Describes one page with four text fields from the server and two booleans, edit and selected,
 * that start false and belong to list state. toString lists all six fields.
 */
package com.android.audiolive.room.bean;

/**
 * One sheet-music page of a course: its id, the image address (paper) and the page size as the
 * server sends them (strings). edit and selected are list states: edit tells whether the page may
 * be toggled in a selection list, selected whether it is chosen.
 */
public class MusicCourseInfo {

    public String id;
    public String paper;
    /**
     * width and height are text. A caller sizing an image must parse both and guard against null
     * or a zero width before taking a ratio; for example, 800 wide by 1200 high gives a height
     * ratio of 1.5.
     */
    public String width;
    public String height;
    public boolean edit;
    /**
     * selected does not depend on edit here; nothing in this class stops a page whose edit is
     * false from being selected.
     */
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MusicCourseInfo{" +
                "id='" + id + '\'' +
                ", paper='" + paper + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", edit=" + edit +
                ", selected=" + selected +
                '}';
    }
}
