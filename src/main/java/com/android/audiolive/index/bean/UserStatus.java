/*
 * Describes a pop-up ad with six text fields and is Serializable so it can be stored or passed
 * whole. No version id is declared, so Java computes one from the class shape, and adding or
 * removing a field changes that id.
 */
package com.android.audiolive.index.bean;

import java.io.Serializable;

/**
 * The pop-up ad of the home config: image, target url, size, and times (how often to show it; "0" is unlimited).
 */
public class UserStatus implements Serializable {

    public String id;
    public String img;
    public String url;
    public String width;
    public String height;
    /**
     * times is text. The caller compares or parses it, and null gets no meaning here.
     */
    public String times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
