/*
 * Holds three strings, ticket, extra and sign, with plain accessors. toString prints all three,
 * sign included, so any log of an instance carries every value.
 */
package com.android.audiolive.student.bean;

public class RoomCode {

    public String ticket;
    public String extra;
    public String sign;

    public String getExtra() {
        return extra;
    }

    public String getSign() {
        return sign;
    }

    public String getTicket() {
        return ticket;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        return "RoomCode{" +
                "ticket='" + ticket + '\'' +
                ", extra='" + extra + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
