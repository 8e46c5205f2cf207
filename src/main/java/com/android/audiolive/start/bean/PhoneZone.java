/*
 * A country or region entry for phone numbers, made of a display title and a dialing zone string.
 * PhoneZoneAdapter shows the zone with a leading plus sign. Plain fields with getters, setters and
 * toString, with no validation.
 */
package com.android.audiolive.start.bean;

/**
 * 手机号所属的区域信息（就哪个国家地区）
 */
public class PhoneZone {
    public String title;
    public String zone;

    public String getTitle() {
        return title;
    }

    public String getZone() {
        return zone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "PhoneZone{" +
                "title='" + title + '\'' +
                ", zone='" + zone + '\'' +
                '}';
    }
}
