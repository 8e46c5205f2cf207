/*
 * Holds an account as eleven text fields with getters and setters. Every value, including age and
 * birthday, stays as text, so nothing is parsed or checked here. A missing key leaves its field
 * null.
 */
package com.android.audiolive.index.bean;

/**
 * The account block of a login or user-info response; UserInfoDao keeps it in the user_info table.
 */
public class UserInfo {

    public String userid;
    public String nickname;
    public String phone;
    public String avatar;
    public String age;
    public String sex;
    /**
     * user_token sits among ordinary profile fields, so any code that stores, copies or prints the
     * whole object carries it along.
     */
    public String user_token;
    public String birthday;
    public String city;
    /**
     * parent_id is text like the other ids; this class does not tell null apart from empty.
     */
    public String parent_id;
    /**
     * The getter and setter keep the field's spelling, so a rename must change all three together.
     */
    public String singture;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSingture() {
        return singture;
    }

    public void setSingture(String singture) {
        this.singture = singture;
    }
}
