/*
 * Describes one teacher label as a title plus text, background and border colour strings, each
 * colour starting from a preset hex value. A type code can choose a preset title and background,
 * and the object can be passed through a Parcel by writing and reading its four strings in one
 * fixed order.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：老师标签实体类
 */
public class TeacherTag implements Parcelable {

    /**
     * 标题
     */
    public String title;
    /**
     * 文本颜色
     */
    public String text_color = "#FFFFFF";
    /**
     * 背景色
     */
    public String back_color = "#5CC3B9";

    /**
     * 边框颜色
     */
    public String stroke_color = "#FFFFFF";

    public TeacherTag() {
        super();
    }

    /**
     * Codes "1", "2" and "3" each set a preset title and background colour. Any other code,
     * including null, leaves title null and keeps the field defaults. equals is called on the
     * literal, so a null type does not throw.
     */
    public TeacherTag(String type) {
        super();
        if ("1".equals(type)) {
            this.back_color = "#5CC3B9";
            this.title = "主课";
        } else if ("2".equals(type)) {
            this.back_color = "#47BBB0";
            this.title = "陪练";
        } else if ("3".equals(type)) {
            this.back_color = "#EC6941";
            this.title = "大神";
        }
    }

    public String getBack_color() {
        return back_color;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    public String getText_color() {
        return text_color;
    }

    public String getTitle() {
        return title;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TeacherTag{" +
                "title='" + title + '\'' +
                ", text_color='" + text_color + '\'' +
                ", back_color='" + back_color + '\'' +
                ", stroke_color='" + stroke_color + '\'' +
                '}';
    }

    /**
     * Reads the four strings back in the exact order writeToParcel writes them: title, text,
     * background, border. Changing one order without the other shifts every value into the wrong
     * field.
     */
    public TeacherTag(Parcel in) {
        super();
        title = in.readString();
        text_color = in.readString();
        back_color = in.readString();
        stroke_color = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text_color);
        dest.writeString(back_color);
        dest.writeString(stroke_color);
    }

    /**
     * Lets Android rebuild single tags through the Parcel constructor, and create arrays of tags,
     * when a Parcel is read.
     */
    public static final Creator<TeacherTag> CREATOR = new Creator<TeacherTag>() {

        @Override
        public TeacherTag createFromParcel(Parcel source) {
            return new TeacherTag(source);
        }

        @Override
        public TeacherTag[] newArray(int size) {
            return new TeacherTag[size];
        }
    };
}
