/*
 * Holds an id plus five string fields named rhythm_control, read_music, fingering, sitting and
 * expression. Plain getters and setters store values as given, and toString quotes each value, so
 * a null field prints as 'null'.
 */
package com.android.audiolive.room.bean;

public class CoursePoint {

    /**
     * Kept as text like the other fields; equals is not overridden, so two records with the same
     * id are still distinct objects.
     */
    public String id;
    public String rhythm_control;
    public String read_music;
    public String fingering;
    public String sitting;
    public String expression;

    public String getExpression() {
        return expression;
    }

    public String getFingering() {
        return fingering;
    }

    public String getId() {
        return id;
    }

    public String getRead_music() {
        return read_music;
    }

    public String getRhythm_control() {
        return rhythm_control;
    }

    public String getSitting() {
        return sitting;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFingering(String fingering) {
        this.fingering = fingering;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead_music(String read_music) {
        this.read_music = read_music;
    }

    public void setRhythm_control(String rhythm_control) {
        this.rhythm_control = rhythm_control;
    }

    public void setSitting(String sitting) {
        this.sitting = sitting;
    }

    @Override
    public String toString() {
        return "CoursePoint{" +
                "id='" + id + '\'' +
                ", rhythm_control='" + rhythm_control + '\'' +
                ", read_music='" + read_music + '\'' +
                ", fingering='" + fingering + '\'' +
                ", sitting='" + sitting + '\'' +
                ", expression='" + expression + '\'' +
                '}';
    }
}
