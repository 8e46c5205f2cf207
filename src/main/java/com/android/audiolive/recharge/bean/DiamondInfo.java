/*
 * Holds one history row as four text fields with getters and setters. Nothing is parsed here, so
 * callers must handle null, empty and non-numeric text in the amount and the time.
 */
package com.android.audiolive.recharge.bean;

/**
 * One row of the coin history: title, signed amount, time (epoch seconds as text) and type
 * ("1" income, "2" expense).
 */
public class DiamondInfo {

    public String title;
    public String coins;
    public String addtime;
    /**
     * type is compared as text by callers; no constants are defined for it.
     */
    public String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
