/*
 * Holds the userid, name and photo strings for one entry. RecommendTeacher uses it both as
 * master_info and as each rec_list element. toString prints all three fields quoted, for example
 * name='null' when unset.
 */
package com.android.audiolive.student.bean;

public class TeacherItem {
    public String userid;
    public String name;
    public String photo;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserid() {
        return userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "TeacherItem{" +
                "userid='" + userid + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}
