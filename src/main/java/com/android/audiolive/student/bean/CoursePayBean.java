/*
 * Holds len and course_fee strings plus a selected flag that starts false and is read and written
 * through isSelected and setSelected; toString prints all three fields.
 */
package com.android.audiolive.student.bean;

public class CoursePayBean {
    //是否是选中状态
    public boolean selected = false;

    public String len;
    public String course_fee;

    public String getCourse_fee() {
        return course_fee;
    }

    public String getLen() {
        return len;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCourse_fee(String course_fee) {
        this.course_fee = course_fee;
    }

    public void setLen(String len) {
        this.len = len;
    }

    /**
     * Changes only this instance's flag; nothing here clears the selection on other instances.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "CoursePayBean{" +
                "len='" + len + '\'' +
                ", course_fee='" + course_fee + '\'' +
                ", selected=" + selected +
                '}';
    }
}
