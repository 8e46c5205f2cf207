/*
 * Holds one lesson report's edits as strings: a course id, five assessment fields, a recording's
 * path and duration, and comment text. The camelCase accessors map onto snake_case public fields.
 * getAudioPath, getDuration, setAudioPath and setDuration pass through to the record-file
 * accessors, so both sets of names read and write the same two fields.
 */
package app.download.model;

public class ReportEditInfo {

    /**
     * These public field names are what toString prints, so logs show snake_case names rather than
     * the accessor names.
     */
    public String course_id; //课程Id
    public String rhythm_control;//节奏控制
    public String read_music;//看谱准确
    public String fingering;//演奏技巧
    public String sitting;//演奏姿势
    public String expression;//演奏表情

    public String record_file_path;//录音文件路径
    /**
     * Held as a String, so no unit or numeric format is enforced here.
     */
    public String record_file_durtion;//录音时长
    public String content;//评语文字

    public String getContent() {
        return content;
    }

    public String getCourseId() {
        return course_id;
    }

    public String getExpression() {
        return expression;
    }

    public String getFingering() {
        return fingering;
    }

    public String getReadMusic() {
        return read_music;
    }

    public String getRecordFileDuration() {
        return record_file_durtion;
    }

    public String getRecordFilePath() {
        return record_file_path;
    }

    /**
     * 录音文件路径，同 getRecordFilePath
     */
    public String getAudioPath() {
        return getRecordFilePath();
    }

    /**
     * 录音时长，同 getRecordFileDuration
     */
    public String getDuration() {
        return getRecordFileDuration();
    }

    public String getRhythmControl() {
        return rhythm_control;
    }

    public String getSitting() {
        return sitting;
    }

    @Override
    public String toString() {
        // Every field is quoted, so an unset value appears as course_id='null'.
        return "ReportEditInfo{" +
                "course_id='" + course_id + '\'' +
                ", rhythm_control='" + rhythm_control + '\'' +
                ", read_music='" + read_music + '\'' +
                ", fingering='" + fingering + '\'' +
                ", sitting='" + sitting + '\'' +
                ", expression='" + expression + '\'' +
                ", record_file_path='" + record_file_path + '\'' +
                ", record_file_durtion='" + record_file_durtion + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseId(String course_id) {
        this.course_id = course_id;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFingering(String fingering) {
        this.fingering = fingering;
    }

    public void setReadMusic(String read_music) {
        this.read_music = read_music;
    }

    public void setRecordFileDuration(String record_file_durtion) {
        this.record_file_durtion = record_file_durtion;
    }

    public void setRecordFilePath(String record_file_path) {
        this.record_file_path = record_file_path;
    }

    /**
     * Routes through setRecordFilePath, so both setter names always write the same field.
     */
    public void setAudioPath(String record_file_path) {
        setRecordFilePath(record_file_path);
    }

    /**
     * Routes through setRecordFileDuration, so both names stay in step with getDuration.
     */
    public void setDuration(String record_file_durtion) {
        setRecordFileDuration(record_file_durtion);
    }

    public void setRhythmControl(String rhythm_control) {
        this.rhythm_control = rhythm_control;
    }

    public void setSitting(String sitting) {
        this.sitting = sitting;
    }
}
