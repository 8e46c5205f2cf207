/*
 * Groups a rec_type string, one TeacherItem in master_info and a list of TeacherItem in rec_list;
 * toString nests each TeacherItem's own output.
 */
package com.android.audiolive.student.bean;

import java.util.List;

public class RecommendTeacher {
    public String rec_type;
    public TeacherItem master_info;
    /**
     * Stays null until set, which is not the same as an empty list; toString then prints
     * rec_list=null.
     */
    public List<TeacherItem> rec_list;

    public TeacherItem getMaster_info() {
        return master_info;
    }

    public List<TeacherItem> getRec_list() {
        return rec_list;
    }

    public String getRec_type() {
        return rec_type;
    }

    public void setMaster_info(TeacherItem master_info) {
        this.master_info = master_info;
    }

    public void setRec_list(List<TeacherItem> rec_list) {
        this.rec_list = rec_list;
    }

    public void setRec_type(String rec_type) {
        this.rec_type = rec_type;
    }

    @Override
    public String toString() {
        return "RecommendTeacher{" +
                "rec_type='" + rec_type + '\'' +
                ", master_info=" + master_info +
                ", rec_list=" + rec_list +
                '}';
    }
}
