/*
 * Holds the four share strings of an agency course with getters and setters. The class adds no
 * logic, so an empty or null value reaches whatever uses the share content unchanged.
 */
package com.android.audiolive.teacher.bean;

/**
 * The share content of an agency course: title, text, image and link.
 */
public class CourseShare {

    public String share_title;
    public String share_content;
    /**
     * share_img and share_url are plain strings; nothing here checks that they form valid
     * addresses.
     */
    public String share_img;
    public String share_url;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
