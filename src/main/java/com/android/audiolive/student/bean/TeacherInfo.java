/*
 * Maps the teacher part of the teacherinfo answer onto public fields with getters and setters.
 * Every code and count is a string, so callers compare online and type against text such as "1"
 * and parse remark_stars themselves.
 */
package com.android.audiolive.student.bean;

import java.util.List;

/**
 * The teacher block of the teacherinfo answer. online: "1" online, "2" offline, other bookable;
 * type "1" shows the level badge instead of stars.
 */
public class TeacherInfo {

    public String userid;
    public String instrument_id;
    public String avatar;
    public String true_name;
    public String college;
    public String extension;
    public String signature;
    public String attentions;
    /**
     * Any value other than "1" or "2", null included, falls into the bookable case, so an answer
     * without this field shows the teacher as bookable.
     */
    public String online;
    /**
     * Used for stars only when type is not "1"; as text it must be parsed first, and the reader
     * has to cope with null or non-numeric input.
     */
    public String remark_stars;
    public String type;
    /**
     * The getter hands out this same list object, so changing the returned list changes this
     * TeacherInfo; it is null when the answer has no label field.
     */
    public List<String> label;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getRemark_stars() {
        return remark_stars;
    }

    public void setRemark_stars(String remark_stars) {
        this.remark_stars = remark_stars;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

}
