/*
 * Data holder for one followed teacher, with the id, real name, college and avatar as strings. All
 * four are null until set.
 */
package com.android.audiolive.student.bean;

/**
 * One row of the attentionlist answer: a followed teacher.
 */
public class FollowTearchsInfo {

    /**
     * The id used to open or unfollow this teacher.
     */
    public String userid;
    public String true_name;
    public String college;
    public String avatar;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
