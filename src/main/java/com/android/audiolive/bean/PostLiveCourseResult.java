package com.android.audiolive.bean;

/**
 * Data of the onlinecourse (open a live course) and attentteacher answers. The callers only look at
 * the answer's code, so no field of the data is read.
 */
public class PostLiveCourseResult {
}
