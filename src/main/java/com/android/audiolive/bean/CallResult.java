/*
 * Holds the result of a call-related server response: a message, a course id, a MoneyInfo balance,
 * an in-course flag and a qrcode string, exposed through plain getters, setters and a debug
 * toString.
 */
package com.android.audiolive.bean;

import com.android.audiolive.recharge.bean.MoneyInfo;

public class CallResult {

    public String message;
    public String course_id;
    public MoneyInfo money;
    /**
     * Defaults to "0", so getIn_course returns "0" rather than null when nothing sets it; a JSON
     * mapper that finds the key absent would leave this value in place.
     */
    public String in_course = "0";
    public String qrcode;

    public String getCourse_id() {
        return course_id;
    }

    public String getIn_course() {
        return in_course;
    }

    public String getMessage() {
        return message;
    }

    public MoneyInfo getMoney() {
        return money;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setIn_course(String in_course) {
        this.in_course = in_course;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(MoneyInfo money) {
        this.money = money;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public String toString() {
        // Builds a single-line debug text; money is rendered through MoneyInfo's own toString.
        return "CallResult{" +
                "message='" + message + '\'' +
                ", course_id='" + course_id + '\'' +
                ", money=" + money +
                ", in_course='" + in_course + '\'' +
                ", qrcode='" + qrcode + '\'' +
                '}';
    }
}
