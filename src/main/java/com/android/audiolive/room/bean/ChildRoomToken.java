/*
 * Seven public String fields, each with a plain getter and setter that store and return the
 * reference unchanged. Null or empty values pass through, and no field is parsed or checked here.
 */
package com.android.audiolive.room.bean;

public class ChildRoomToken {

    public String channel_name;
    /**
     * Kept as raw text, so any comparison against it is left to the caller.
     */
    public String is_use;
    public String s_userid;
    public String subview_token;
    public String subview_uid;
    public String user_type;
    public String userid;

    public String getChannel_name() {
        return channel_name;
    }

    public String getIs_use() {
        return is_use;
    }

    public String getS_userid() {
        return s_userid;
    }

    public String getSubview_token() {
        return subview_token;
    }

    public String getSubview_uid() {
        return subview_uid;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUserid() {
        return userid;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public void setS_userid(String s_userid) {
        this.s_userid = s_userid;
    }

    public void setSubview_token(String subview_token) {
        this.subview_token = subview_token;
    }

    public void setSubview_uid(String subview_uid) {
        this.subview_uid = subview_uid;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
