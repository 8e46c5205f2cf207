/*
 * Wraps a single BeginCourseInfo under the field course, and toString prints that nested value
 * through its own toString.
 */
package com.android.audiolive.student.bean;

public class BeginCourseData {
    public BeginCourseInfo course;

    public BeginCourseInfo getCourse() {
        return course;
    }

    public void setCourse(BeginCourseInfo course) {
        this.course = course;
    }

    @Override
    public String toString() {
        return "BeginCourseData{" +
                "course=" + course +
                '}';
    }
}
