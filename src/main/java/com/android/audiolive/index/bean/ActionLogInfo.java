/*
 * Carries the device and app identity for one logged action, plus two integer codes. The six text
 * fields start null. actionType and networkType are primitives, so they start at 0, and an unset
 * code cannot be told apart from a real 0. No code values are defined here, so the two ints go out
 * exactly as they were set.
 */
package com.android.audiolive.index.bean;

/**
 * The device and app block sent with an action log (as URL-encoded JSON under the key params).
 */
public class ActionLogInfo {

    public String site_id;
    public String soft_id;
    public String version_code;
    public String imeil;
    public String brand;
    public String model;
    /**
     * No mapping of action codes exists in this class, so callers keep the meaning of each number
     * consistent.
     */
    public int actionType;
    public int networkType;

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getImeil() {
        return imeil;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
