package com.android.comlib.bean;

/**
 * A local video: the first one of a VideoFolder.
 */
public class Video extends VideoThumb {
}
