/*
 * Describes one calendar day for the publish screen: text fields for display, and date_time as a
 * millisecond long for arithmetic. PublishInto copies date, moon, week and day from it into each
 * hour slot of that day.
 */
package com.android.audiolive.teacher.bean;

/**
 * One day of the publish calendar: date (yyyy-MM-dd), month, weekday text, day of month and the
 * day's time in milliseconds.
 */
public class WeekInfo {

    public String date;
    public String moon;
    public String week;
    public String day;
    /**
     * A long in milliseconds, so slot times can be worked out by adding hour offsets of 3600000 ms
     * each.
     */
    public long date_time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoon() {
        return moon;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    @Override
    public String toString() {
        // Lists all five fields, which makes a calendar day readable in logs.
        return "WeekInfo{" +
                "date='" + date + '\'' +
                ", moon='" + moon + '\'' +
                ", week='" + week + '\'' +
                ", day='" + day + '\'' +
                ", date_time=" + date_time +
                '}';
    }
}
