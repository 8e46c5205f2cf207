/*
 * Holds the site_id and soft_id strings as a plain bean; the accessors keep the underscored field
 * names, and no value is checked or defaulted.
 */
package com.android.comlib.bean;

/**
 * The app's own site and product ids, sent with action logs.
 */
public class AppConfigInfo {

    public String site_id;
    public String soft_id;

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }
}
