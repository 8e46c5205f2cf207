/*
 * Plain data holder for one timed tip: a whole-second offset and the text shown at that offset. It
 * has getters, setters and a toString that lists both fields.
 */
package com.android.audiolive.room.bean;

/**
 * A room tip shown to the teacher at one course second (seconds since the course timer started).
 */
public class RoomTipsText {

    /**
     * Measured in seconds, not milliseconds. It is a long, so offsets from a long-running timer
     * fit.
     */
    public long second;
    public String content;

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RoomTipsText{" +
                "second=" + second +
                ", content='" + content + '\'' +
                '}';
    }
}
