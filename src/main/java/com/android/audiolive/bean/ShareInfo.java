package com.android.audiolive.bean;

/**
 * Share summary of the invite details (ShareDetails.info).
 */
public class ShareInfo {
}
