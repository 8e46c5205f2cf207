/*
 * Describes one item by id, a paper string and a width and height, all kept as strings. Nothing
 * parses width or height, so a caller that needs numbers must convert them and handle null or
 * non-numeric text.
 */
package com.android.audiolive.room.bean;

public class UpdataInfo {

    public String id;
    public String paper;
    public String width;
    public String height;

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getPaper() {
        return paper;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Quotes each field, so null values print as 'null'.
     */
    @Override
    public String toString() {
        return "UpdataInfo{" +
                "id='" + id + '\'' +
                ", paper='" + paper + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
