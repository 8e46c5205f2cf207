/*
 * Declares three build variants: debug, student and teacher.
 */
package com.android.audiolive.molde;

public enum BUILD_TYPE {

    DEBUG, STUDENT, TEACHER,
}
