/*
 * Holds room session values as strings: a channel name, a course type, a user id and token, a
 * wt_uuid and wt_token pair, course timing fields, the other user's RoomUserInfo and two subview
 * uids. The getters and setters store and return values unchanged, with no parsing or checks.
 */
package com.android.audiolive.room.bean;

public class RoomToken {

    public String channel_name;
    public String course_type;
    public String userid;
    public String token;
    /**
     * The four timing fields start as "0" instead of null, so one read before it is set still
     * parses as zero. A setter can still put null or non-numeric text here, and nothing here gives
     * these strings a unit.
     */
    public String course_starttime = "0";
    public String course_endtime = "0";
    public String true_endtime = "0";
    public String course_length = "0";
    public String wt_uuid;
    public String wt_token;
    /**
     * A nested object that is null until set; toString embeds its own toString without quotes.
     */
    public RoomUserInfo to_userinfo;
    public String subview_uid;
    public String subview_uid_t;

    public String getChannel_name() {
        return channel_name;
    }

    public String getCourse_endtime() {
        return course_endtime;
    }

    public String getCourse_length() {
        return course_length;
    }

    public String getCourse_starttime() {
        return course_starttime;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getSubview_uid() {
        return subview_uid;
    }

    public String getSubview_uid_t() {
        return subview_uid_t;
    }

    public RoomUserInfo getTo_userinfo() {
        return to_userinfo;
    }

    public String getToken() {
        return token;
    }

    public String getTrue_endtime() {
        return true_endtime;
    }

    public String getUserid() {
        return userid;
    }

    public String getWt_token() {
        return wt_token;
    }

    public String getWt_uuid() {
        return wt_uuid;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setCourse_endtime(String course_endtime) {
        this.course_endtime = course_endtime;
    }

    public void setCourse_length(String course_length) {
        this.course_length = course_length;
    }

    public void setCourse_starttime(String course_starttime) {
        this.course_starttime = course_starttime;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setSubview_uid(String subview_uid) {
        this.subview_uid = subview_uid;
    }

    public void setSubview_uid_t(String subview_uid_t) {
        this.subview_uid_t = subview_uid_t;
    }

    public void setTo_userinfo(RoomUserInfo to_userinfo) {
        this.to_userinfo = to_userinfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrue_endtime(String true_endtime) {
        this.true_endtime = true_endtime;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWt_token(String wt_token) {
        this.wt_token = wt_token;
    }

    public void setWt_uuid(String wt_uuid) {
        this.wt_uuid = wt_uuid;
    }

    /**
     * Lists every field in declaration order, quoting each string field.
     */
    @Override
    public String toString() {
        return "RoomToken{" +
                "channel_name='" + channel_name + '\'' +
                ", course_type='" + course_type + '\'' +
                ", userid='" + userid + '\'' +
                ", token='" + token + '\'' +
                ", course_starttime='" + course_starttime + '\'' +
                ", course_endtime='" + course_endtime + '\'' +
                ", true_endtime='" + true_endtime + '\'' +
                ", course_length='" + course_length + '\'' +
                ", wt_uuid='" + wt_uuid + '\'' +
                ", wt_token='" + wt_token + '\'' +
                ", to_userinfo=" + to_userinfo +
                ", subview_uid='" + subview_uid + '\'' +
                ", subview_uid_t='" + subview_uid_t + '\'' +
                '}';
    }
}
