/*
 * Describes one uploaded micro-lesson and implements Parcelable so Android can pass it between
 * components, for example as an Intent extra. The Parcel constructor and writeToParcel must read
 * and write the nine strings in the same order, which puts intro before path in both. CREATOR
 * hands the Parcel constructor to the framework. status starts at "0" for objects built with the
 * empty constructor.
 */
package com.android.audiolive.teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述:微课信息
 */
public class MicroInfo implements Parcelable {
    public String id;             //ID
    public String title;          //标题
    public String userid;         //用户ID
    public String cover;          //封面
    public String instrument;     //乐器
    /**
     * The "0" default survives only the no-argument constructor; the Parcel constructor overwrites
     * it with whatever was written, including null.
     */
    public String status = "0";         //审核状态
    public String upload_date;    //上传时间
    public String path;           //课程路径
    public String intro;          //课程简介

    /**
     * Reads fields in writeToParcel's order. Since all nine are strings, swapping any two reads,
     * such as intro and path, would raise no error and would silently put each value in the other
     * field.
     */
    public MicroInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        userid = in.readString();
        cover = in.readString();
        instrument = in.readString();
        status = in.readString();
        upload_date = in.readString();
        intro = in.readString();
        path = in.readString();
    }

    /**
     * Leaves every field null except status, which keeps its "0" initializer.
     */
    public MicroInfo() {

    }

    public static final Creator<MicroInfo> CREATOR = new Creator<MicroInfo>() {
        @Override
        public MicroInfo createFromParcel(Parcel in) {
            return new MicroInfo(in);
        }

        @Override
        public MicroInfo[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for the framework to
            // fill.
            return new MicroInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads, with intro before path.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(userid);
        dest.writeString(cover);
        dest.writeString(instrument);
        dest.writeString(status);
        dest.writeString(upload_date);
        dest.writeString(intro);
        dest.writeString(path);
    }

    @Override
    public String toString() {
        return "MicroInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", userid='" + userid + '\'' +
                ", cover='" + cover + '\'' +
                ", instrument='" + instrument + '\'' +
                ", status='" + status + '\'' +
                ", upload_date='" + upload_date + '\'' +
                ", path='" + path + '\'' +
                ", intro='" + intro + '\'' +
                '}';
    }
}
