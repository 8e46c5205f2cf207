/*
 * Plain data object for a call or room command, with public fields and matching getters and
 * setters. Every value, times and ids included, is a String, so any arithmetic or comparison on
 * send_time or beats needs parsing first.
 */
package com.android.audiolive.bean;

/**
 * The data of a call or room command: the sender (uid, avatar, nickname), the send time in
 * milliseconds, the receiver (to_userid, replaced by the sender's id on receipt), the course, a
 * text and, for room_cmd_beats, the metronome value.
 */
public class MessageCall {

    public String uid;
    public String avatar;
    public String nickname;
    /**
     * Kept as text: "999" sorts after "1000" as a string, so parse with Long.parseLong before
     * comparing times.
     */
    public String send_time;
    public String to_userid;
    public String course_id;
    public String content;
    public String beats;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getTo_userid() {
        return to_userid;
    }

    public void setTo_userid(String to_userid) {
        this.to_userid = to_userid;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBeats() {
        return beats;
    }

    public void setBeats(String beats) {
        this.beats = beats;
    }

    @Override
    public String toString() {
        // Prints every field, null ones as the text null, for logging.
        return "MessageCall{" +
                "uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", send_time='" + send_time + '\'' +
                ", to_userid='" + to_userid + '\'' +
                ", course_id='" + course_id + '\'' +
                ", content='" + content + '\'' +
                ", beats='" + beats + '\'' +
                '}';
    }
}
