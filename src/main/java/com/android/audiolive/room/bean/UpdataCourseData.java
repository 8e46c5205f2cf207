/*
 * Pairs one UpdataInfo with a list of MusicCourseInfo entries. Both start null and are stored and
 * returned as given.
 */
package com.android.audiolive.room.bean;

import java.util.List;

public class UpdataCourseData {

    public UpdataInfo paper_info;
    public List<MusicCourseInfo> list;

    public List<MusicCourseInfo> getList() {
        return list;
    }

    public UpdataInfo getPaper_info() {
        return paper_info;
    }

    public void setList(List<MusicCourseInfo> list) {
        this.list = list;
    }

    public void setPaper_info(UpdataInfo paper_info) {
        this.paper_info = paper_info;
    }

    /**
     * Nests the toString output of paper_info and of each list entry.
     */
    @Override
    public String toString() {
        return "UpdataCourseData{" +
                "paper_info=" + paper_info +
                ", list=" + list +
                '}';
    }
}
