/*
 * Holds type, course_type, updtime, num and desp as strings with plain accessors; type starts as
 * "1" and the others start null.
 */
package com.android.audiolive.student.bean;

public class CourseValuesLines {
    /**
     * The class has no toString override, so printing an instance gives Object's
     * class-name-and-hash form, not the field values.
     */
    public String type = "1";
    public String course_type;
    public String updtime;
    public String num;
    public String desp;

    public String getCourse_type() {
        return course_type;
    }

    public String getDesp() {
        return desp;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public String getUpdtime() {
        return updtime;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdtime(String updtime) {
        this.updtime = updtime;
    }
}
