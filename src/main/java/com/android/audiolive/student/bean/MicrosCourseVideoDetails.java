/*
 * Carries the browsevclass answer as public string fields with getters and setters. Every value
 * stays text, so flags such as collect are compared as strings, and a field missing from the
 * answer is null rather than a default.
 */
package com.android.audiolive.student.bean;

/**
 * The browsevclass answer: one vclass with its video path, intro, collect state ("1" collected)
 * and its teacher; tips is the server's text for a refusal (e.g. not bought).
 */
public class MicrosCourseVideoDetails {

    public String id;
    public String userid;
    public String instrument_id;
    public String avatar;
    public String true_name;
    public String college;
    public String intro;
    /**
     * Kept exactly as the server sends it; nothing here joins it to a host or checks its form.
     */
    public String path;
    /**
     * Compare with "1" as text; null or any other value counts as not collected.
     */
    public String collect;
    /**
     * Null whenever the answer carries no tips field, because this class sets no default; check it
     * before showing it.
     */
    public String tips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
