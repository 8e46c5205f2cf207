/*
 * Carries the fields of a course evaluation, each held as a string with a plain getter and setter.
 * Nothing here checks or converts values, so any rating scale or allowed answer is settled by the
 * code that fills the object and the code that reads it. toString joins the fields into one line
 * for logging.
 */
package com.android.audiolive.teacher.bean;

/**
 * @描述:填写课评参数
 */
public class CourseReportParams {
    /**
     * All thirteen fields start as null and nothing here supplies defaults, so an unset field
     * stays null and prints as 'null' in toString.
     */
    public String rhythm_control;            //	节奏控制
    public String read_music;                //	读谱
    public String fingering;                 //	指法
    public String sitting;                   //	坐姿
    public String expression;                //	表情
    public String oral_evaluation;           //	口头评价
    public String review;                    //	教材点评
    public String papers;                    //	课后作业
    /**
     * Like every other field this is a String, so a yes/no or numeric answer must be encoded as
     * text by the caller, and this class does not check which values are allowed.
     */
    public String on_time;                   //	按时上下课
    public String manner;                    //	礼貌用词
    public String profession;                //	专业精神
    public String guide;                     //	引导风格
    public String gradle;                    //	年纪级别

    public String getRhythm_control() {
        return rhythm_control;
    }

    /**
     * Setters store the argument exactly as given, including null or an empty string, with no
     * trimming or validation; the same holds for every setter below.
     */
    public void setRhythm_control(String rhythm_control) {
        this.rhythm_control = rhythm_control;
    }

    public String getRead_music() {
        return read_music;
    }

    public void setRead_music(String read_music) {
        this.read_music = read_music;
    }

    public String getFingering() {
        return fingering;
    }

    public void setFingering(String fingering) {
        this.fingering = fingering;
    }

    public String getSitting() {
        return sitting;
    }

    public void setSitting(String sitting) {
        this.sitting = sitting;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getOral_evaluation() {
        return oral_evaluation;
    }

    public void setOral_evaluation(String oral_evaluation) {
        this.oral_evaluation = oral_evaluation;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getPapers() {
        return papers;
    }

    public void setPapers(String papers) {
        this.papers = papers;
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

    public String getGradle() {
        return gradle;
    }

    public void setGradle(String gradle) {
        this.gradle = gradle;
    }

    @Override
    public String toString() {
        // Builds a name='value' list by plain concatenation, so values are printed unescaped.
        return "CourseReportParams{" +
                "rhythm_control='" + rhythm_control + '\'' +
                ", read_music='" + read_music + '\'' +
                ", fingering='" + fingering + '\'' +
                ", sitting='" + sitting + '\'' +
                ", expression='" + expression + '\'' +
                ", oral_evaluation='" + oral_evaluation + '\'' +
                ", review='" + review + '\'' +
                ", papers='" + papers + '\'' +
                ", on_time='" + on_time + '\'' +
                ", manner='" + manner + '\'' +
                ", profession='" + profession + '\'' +
                ", guide='" + guide + '\'' +
                ", review='" + review + '\'' +
                ", gradle='" + gradle + '\'' +
                '}';
    }
}
