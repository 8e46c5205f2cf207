/*
 * Describes one app version record, with its download address, description, size and two flags,
 * and can cross Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the same ten strings in the same order, and CREATOR connects them so
 * the platform can rebuild the object from a parcel. Both flags default to "0" only for instances
 * built with the no-argument constructor.
 */
package com.android.audiolive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {

    public String id;
    public String version;
    public String down_url;
    public String desp;
    public String addtime;
    public String version_code;
    public String size;
    public String uptimec;
    public String compel_update = "0"; //是否需要强制更新
    public String wifi_auto_down = "0"; //wifi下是否自动下载

    /**
     * Needed alongside the Parcel constructor so the object can still be created empty and filled
     * through setters or a field-based mapper.
     */
    public VersionInfo() {
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCompel_update() {
        return compel_update;
    }

    public String getDesp() {
        return desp;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getUptimec() {
        return uptimec;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getWifi_auto_down() {
        return wifi_auto_down;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCompel_update(String compel_update) {
        this.compel_update = compel_update;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUptimec(String uptimec) {
        this.uptimec = uptimec;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setWifi_auto_down(String wifi_auto_down) {
        this.wifi_auto_down = wifi_auto_down;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", down_url='" + down_url + '\'' +
                ", desp='" + desp + '\'' +
                ", addtime='" + addtime + '\'' +
                ", version_code='" + version_code + '\'' +
                ", size='" + size + '\'' +
                ", uptimec='" + uptimec + '\'' +
                ", compel_update='" + compel_update + '\'' +
                ", wifi_auto_down='" + wifi_auto_down + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below; adding, removing or
     * moving one field on one side only shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.version);
        dest.writeString(this.down_url);
        dest.writeString(this.desp);
        dest.writeString(this.addtime);
        dest.writeString(this.version_code);
        dest.writeString(this.size);
        dest.writeString(this.uptimec);
        dest.writeString(this.compel_update);
        dest.writeString(this.wifi_auto_down);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, so id comes first and
     * wifi_auto_down last. The "0" defaults do not apply on this path: the flags take whatever was
     * written, including null if they were null when written.
     */
    public VersionInfo(Parcel in) {
        this.id = in.readString();
        this.version = in.readString();
        this.down_url = in.readString();
        this.desp = in.readString();
        this.addtime = in.readString();
        this.version_code = in.readString();
        this.size = in.readString();
        this.uptimec = in.readString();
        this.compel_update = in.readString();
        this.wifi_auto_down = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels a VersionInfo, for example from
     * an Intent extra; without it, reading the object back fails.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator expects.
            return new VersionInfo[size];
        }
    };
}
