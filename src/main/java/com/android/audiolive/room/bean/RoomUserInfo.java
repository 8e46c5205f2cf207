/*
 * Plain data holder for the peer of a course room, with three string fields and a toString that
 * prints each one quoted. Every field stays null until it is set, so callers must allow for
 * missing values.
 */
package com.android.audiolive.room.bean;

/**
 * The other user of a course room (RoomToken.to_userinfo): id, nickname and avatar address.
 */
public class RoomUserInfo {

    public String userid;
    public String nickname;
    /**
     * Holds an avatar address as text, not image data. It is null when the answer never filled it
     * in.
     */
    public String avatar;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "RoomUserInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
