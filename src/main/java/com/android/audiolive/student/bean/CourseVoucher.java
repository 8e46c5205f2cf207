/*
 * Holds the two strings pcourse and zcourse with plain accessors; toString lists zcourse first,
 * the reverse of declaration order.
 */
package com.android.audiolive.student.bean;

public class CourseVoucher {

    public String pcourse;
    public String zcourse;

    public String getPcourse() {
        return pcourse;
    }

    public String getZcourse() {
        return zcourse;
    }

    public void setPcourse(String pcourse) {
        this.pcourse = pcourse;
    }

    public void setZcourse(String zcourse) {
        this.zcourse = zcourse;
    }

    @Override
    public String toString() {
        return "CourseVoucher{" +
                "zcourse='" + zcourse + '\'' +
                ", pcourse='" + pcourse + '\'' +
                '}';
    }
}
