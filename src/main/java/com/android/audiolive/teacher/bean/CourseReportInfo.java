package com.android.audiolive.teacher.bean;

/**
 * A saved lesson remark as the server shows it (showremarks): the same fields the teacher fills
 * in CourseReportParams.
 */
public class CourseReportInfo extends CourseReportParams {
}
