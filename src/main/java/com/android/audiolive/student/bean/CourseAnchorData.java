/*
 * Parsed answer for one teacher's video page. Profile text, the follow flag, the booking flag, the
 * student's vouchers, the preview video and the price list arrive together in one object. Every
 * value is a string or list exactly as received, and callers read the flags by comparing text.
 * Lists and the voucher object are null when the answer omits them.
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * The teachercourse answer for one teacher's video page: profile, follow state, booking state
 * (online "0" = has published free slots), the student's vouchers, the preview video and the
 * online-course price list.
 */
public class CourseAnchorData {

    public String userid;
    public String true_name;
    public String avatar;
    public String college;
    public String experience;
    public String course_title;
    /**
     * Kept as received; this class does not map it to any layout.
     */
    public String course_type;
    public String master;
    /**
     * Labels shown as tags, in the order the server lists them. It is null when there are none.
     */
    public List<String> label;
    /**
     * Follow flag as text; anything but the followed value, including null, reads as not followed.
     */
    public String attention;
    /**
     * "0" means the teacher has published free slots, so the booking entry can be offered. Any
     * other value leaves booking off.
     */
    public String online;
    /**
     * The vouchers this student holds, which the price list may use.
     */
    public CourseVoucher coupons;
    public String instrument_id;
    /**
     * The preview video address. Null or empty means there is no video to play.
     */
    public String show_video;
    /**
     * The online-course price list. Each CoursePayBean is one purchasable option, and the list is
     * null when none are offered.
     */
    public List<CoursePayBean> course_pay;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public CourseVoucher getCoupons() {
        return coupons;
    }

    public void setCoupons(CourseVoucher coupons) {
        this.coupons = coupons;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getShow_video() {
        return show_video;
    }

    public void setShow_video(String show_video) {
        this.show_video = show_video;
    }

    public List<CoursePayBean> getCourse_pay() {
        return course_pay;
    }

    public void setCourse_pay(List<CoursePayBean> course_pay) {
        this.course_pay = course_pay;
    }

}
