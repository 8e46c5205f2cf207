/*
 * An immutable menu entry pairing shown text with the value it selects. The value may be an
 * instrument id or a "startHour,endHour" range that callers split on the comma.
 */
package com.android.audiolive.student.bean;

/**
 * One entry of a course filter menu: the text shown and the value it selects (an instrument id,
 * or a "startHour,endHour" time range).
 */
public class CourseMakeMenus {

    public String title;
    /**
     * The selected value, for example "9,12" for a 9-to-12 range.
     */
    public String type;

    public CourseMakeMenus(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
