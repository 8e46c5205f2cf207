/*
 * Holds an image address, a jump address and a delayed close time, all as plain strings with no
 * parsing or validation here.
 */
package com.android.audiolive.bean;

public class SpreadConfig {

    public String img;
    public String jump_url;
    /**
     * Kept as a String, so any caller that needs a number must parse it and handle non-numeric or
     * null values itself.
     */
    public String delayed_close_time;

    public String getDelayed_close_time() {
        return delayed_close_time;
    }

    public String getImg() {
        return img;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setDelayed_close_time(String delayed_close_time) {
        this.delayed_close_time = delayed_close_time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    @Override
    public String toString() {
        return "SpreadConfig{" +
                "img='" + img + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", delayed_close_time='" + delayed_close_time + '\'' +
                '}';
    }
}
