/*
 * Carries an agency_fee and an order_sn as strings with plain accessors, and toString prints both
 * fields by name.
 */
package com.android.audiolive.recharge.bean;

public class OrgOlder {

    public String agency_fee;
    public String order_sn;

    public String getAgency_fee() {
        return agency_fee;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setAgency_fee(String agency_fee) {
        this.agency_fee = agency_fee;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    @Override
    public String toString() {
        return "OrgOlder{" +
                "agency_fee='" + agency_fee + '\'' +
                ", order_sn='" + order_sn + '\'' +
                '}';
    }
}
