/*
 * Holds one lesson slot with every value as text, read and written through getters and setters.
 * State and type codes are compared as strings, and starttime must be parsed and multiplied by
 * 1000 before it can be used as a Java millisecond time, e.g. "1700000000" gives 1700000000000.
 */
package com.android.audiolive.teacher.bean;

/**
 * A published lesson slot as the server returns it: id, state ("0" open, "1" booked, "2" done),
 * type ("1" main course, "2" practice, "3" agency) and the start time in epoch seconds as text.
 */
public class CourseInfo {

    public String id;
    public String state;
    public String type;
    public String starttime;
    public String day;
    /** The user id of the student who booked the slot. */
    public String student;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    @Override
    public String toString() {
        // student is left out of this text, so a logged slot does not show who booked it.
        return "CourseInfo{" +
                "id='" + id + '\'' +
                ", state='" + state + '\'' +
                ", type='" + type + '\'' +
                ", starttime='" + starttime + '\'' +
                ", day='" + day + '\'' +
                '}';
    }
}
