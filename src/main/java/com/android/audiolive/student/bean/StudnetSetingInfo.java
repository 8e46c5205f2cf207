/*
 * Holds the editable student profile as eight string fields with getters and setters. Every field
 * is null until set and nothing here checks a value, so leaving empty values out of the request is
 * up to the code that builds it.
 */
package com.android.audiolive.student.bean;

/**
 * The student profile sent to uploaduserinfo; empty values are left out of the request.
 */
public class StudnetSetingInfo {

    public String nickname;
    public String sex;
    /**
     * age and birthday are separate strings; nothing here keeps the two consistent with each
     * other.
     */
    public String age;
    public String birthday;
    public String city;
    public String experience;
    public String instrument_id;
    public String textbook;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getTextbook() {
        return textbook;
    }

    public void setTextbook(String textbook) {
        this.textbook = textbook;
    }

}
