/*
 * Holds nine string fields for one record, coupon_sn through desp, each with a getter and a
 * setter, and toString lists every field in declaration order.
 */
package com.android.audiolive.student.bean;

public class CourseValuesItem {
    /**
     * No field has a default, so an unfilled record prints each value as quoted null text, for
     * example coupon_sn='null'.
     */
    public String coupon_sn;
    public String student;
    public String num;
    public String expire;
    public String id;
    public String title;
    public String teacher;
    /**
     * type, like num, is kept as a raw string; this class neither parses nor validates it.
     */
    public String type;
    public String desp;

    public String getCoupon_sn() {
        return coupon_sn;
    }

    public String getDesp() {
        return desp;
    }

    public String getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getStudent() {
        return student;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCoupon_sn(String coupon_sn) {
        this.coupon_sn = coupon_sn;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CourseValuesItem{" +
                "coupon_sn='" + coupon_sn + '\'' +
                ", student='" + student + '\'' +
                ", num='" + num + '\'' +
                ", expire='" + expire + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", teacher='" + teacher + '\'' +
                ", type='" + type + '\'' +
                ", desp='" + desp + '\'' +
                '}';
    }
}
