/*
 * Holds one course booking row as plain string fields, with getters, setters and a toString that
 * prints every field. All values, including dates, times and IDs, are kept as text, so nothing is
 * parsed or validated here. state starts at "0", and the list screen compares it with "1" to
 * choose between opening a route and sharing the course.
 */
package com.android.audiolive.teacher.bean;

public class CourseOriItem {
    public String student;
    public String nickname;
    public String avatar;
    public String teacher;      // 教师ID
    public String course_id;   //课程预约的ID
    public String course_date; //课程预约开课日期
    public String course_time; //课程预约开课时间段
    public String title;       //课程预约标题
    /**
     * The default holds only until setState runs, and passing null replaces it; the list screen's
     * "1".equals(state) check then treats null the same as "0".
     */
    public String state = "0"; //是否已经评价：1已经评价，0未评价

    public String getNickname() {
        return nickname;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_date() {
        return course_date;
    }

    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    public String getCourse_time() {
        return course_time;
    }

    public void setCourse_time(String course_time) {
        this.course_time = course_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null', the same text a
        // literal "null" string would give.
        return "CourseOriItem{" +
                "student='" + student + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", teacher='" + teacher + '\'' +
                ", course_id='" + course_id + '\'' +
                ", course_date='" + course_date + '\'' +
                ", course_time='" + course_time + '\'' +
                ", title='" + title + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
