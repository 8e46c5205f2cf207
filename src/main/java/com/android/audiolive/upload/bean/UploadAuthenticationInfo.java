/*
 * Holds the upload credentials from uploadtoken together with the file they were issued for, so
 * one object carries both from the token request to the file post.
 */
package com.android.audiolive.upload.bean;

/**
 * The uploadtoken answer: {"token":…,"upload_url":…,"host":…}. The file is posted to upload_url
 * with the token; host is the base URL the stored paths are served under. uploadInfo is the
 * caller's file, attached by the repository (not part of the JSON).
 */
public class UploadAuthenticationInfo {

    /**
     * Unlike the other beans, these fields are private, so every read and write goes through the
     * accessors.
     */
    private String token;
    private String upload_url;
    private String host;
    /**
     * transient, so any serialization that honours the keyword skips it; the value lives only in
     * memory once the repository has set it.
     */
    private transient UploadObjectInfo uploadInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public UploadObjectInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadObjectInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }
}
