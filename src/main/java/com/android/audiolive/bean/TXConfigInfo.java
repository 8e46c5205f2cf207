/*
 * Holds three string values named sdkappid, userid and usersig, with getters, setters and a debug
 * toString that prints all three.
 */
package com.android.audiolive.bean;

public class TXConfigInfo {

    public String sdkappid;
    public String userid;
    public String usersig;

    public String getSdkappid() {
        return sdkappid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    @Override
    public String toString() {
        return "TXConfigInfo{" +
                "sdkappid='" + sdkappid + '\'' +
                ", userid='" + userid + '\'' +
                ", usersig='" + usersig + '\'' +
                '}';
    }
}
