/*
 * Holds one lesson rating as public string fields with matching getters and setters, so a JSON
 * mapper or a caller can fill it either way. Nothing here parses or checks a value, so a missing
 * rating stays null and a non-numeric one stays as text.
 */
package com.android.audiolive.student.bean;

/**
 * A student's rating of one lesson as the comment endpoints carry it: the four ratings (on_time,
 * manner, profession, guide, each a count as a string) and the written review.
 */
public class LiveCommentData {

    public String comment_id;
    public String course_id;
    /**
     * The four rating fields are strings, so any caller that needs numbers must parse them itself
     * and handle null or empty text.
     */
    public String on_time;
    public String manner;
    public String profession;
    public String guide;
    public String review;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getOn_time() {
        return on_time;
    }

    public void setOn_time(String on_time) {
        this.on_time = on_time;
    }

    public String getManner() {
        return manner;
    }

    public void setManner(String manner) {
        this.manner = manner;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    @Override
    public String toString() {
        // Quotes every value, so a null field prints as 'null' instead of throwing, which keeps
        // the text safe to log at any stage of filling.
        return "LiveCommentData{" +
                "comment_id='" + comment_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", on_time='" + on_time + '\'' +
                ", manner='" + manner + '\'' +
                ", profession='" + profession + '\'' +
                ", guide='" + guide + '\'' +
                ", review='" + review + '\'' +
                '}';
    }
}
