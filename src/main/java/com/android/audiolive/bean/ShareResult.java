/*
 * Bundles four text fields of a share reply with getters and setters. The fields are public, so
 * callers may read or write them directly, and nothing is checked, so any of them may be null.
 */
package com.android.audiolive.bean;

/**
 * Invite data of the share page: invite text, invite code, invite url (drawn as a QR code) and invite image.
 */
public class ShareResult {

    public String text;
    /**
     * The code is kept as text, so a code with leading zeros comes through unchanged.
     */
    public String invite_code;
    public String invite_url;
    public String invite_img;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getInvite_img() {
        return invite_img;
    }

    public void setInvite_img(String invite_img) {
        this.invite_img = invite_img;
    }
}
