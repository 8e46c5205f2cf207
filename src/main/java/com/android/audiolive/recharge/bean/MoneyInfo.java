/*
 * Holds three balances as text with getters and setters and no parsing, so callers must handle
 * null or non-numeric values.
 */
package com.android.audiolive.recharge.bean;

/**
 * The user's balance as the server sends it: coins (魔豆) and money, both as text.
 */
public class MoneyInfo {

    public String coins;
    public String money;
    /**
     * The course-bag count shown on the student's mine header (added for the shell area).
     */
    public String course_bag;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCourse_bag() {
        return course_bag;
    }

    public void setCourse_bag(String course_bag) {
        this.course_bag = course_bag;
    }

    /**
     * toString prints coins and money only; course_bag does not appear in its output.
     */
    @Override
    public String toString() {
        return "MoneyInfo{" +
                "coins='" + coins + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
