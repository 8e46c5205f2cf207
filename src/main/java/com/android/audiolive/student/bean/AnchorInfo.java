/*
 * Parsed answer for a teacher's page. It joins the teacher, the viewing student's vouchers, the
 * share texts, the follow flag and three lists: vclasses, banner images and certificates. Each
 * field is read directly with no derived values. The share getters use camel-case names while
 * their fields keep the underscore names.
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * The teacherinfo answer: the teacher, the student's vouchers, share texts, follow state ("1"
 * followed), the teacher's vclasses, banner image URLs and certificate image URLs.
 */
public class AnchorInfo {

    public TeacherInfo teacher;
    public CourseVoucher coupons;
    public String share_url;
    public String share_title;
    public String share_content;
    /**
     * "1" means followed. Any other value, including null, reads as not followed.
     */
    public String is_attention;
    /**
     * Each list is null when the answer omits it, so callers check before iterating.
     */
    public List<CourseDataItem> vclasses;
    /**
     * Banner image addresses as plain strings, in the order given.
     */
    public List<String> images;
    /**
     * Certificate image addresses, kept apart from the banner list.
     */
    public List<String> certificates;

    public TeacherInfo getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherInfo teacher) {
        this.teacher = teacher;
    }

    public CourseVoucher getCoupons() {
        return coupons;
    }

    public void setCoupons(CourseVoucher coupons) {
        this.coupons = coupons;
    }

    public String getShareUrl() {
        return share_url;
    }

    public void setShareUrl(String share_url) {
        this.share_url = share_url;
    }

    public String getShareTitle() {
        return share_title;
    }

    public void setShareTitle(String share_title) {
        this.share_title = share_title;
    }

    public String getShareContent() {
        return share_content;
    }

    public void setShareContent(String share_content) {
        this.share_content = share_content;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }

    public List<CourseDataItem> getVclasses() {
        return vclasses;
    }

    public void setVclasses(List<CourseDataItem> vclasses) {
        this.vclasses = vclasses;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<String> certificates) {
        this.certificates = certificates;
    }

}
