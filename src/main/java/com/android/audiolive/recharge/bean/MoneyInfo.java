package com.android.audiolive.recharge.bean;

/**
 * The user's balance as the server sends it: coins (魔豆) and money, both as text.
 */
public class MoneyInfo {

    public String coins;
    public String money;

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

    @Override
    public String toString() {
        return "MoneyInfo{" +
                "coins='" + coins + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
