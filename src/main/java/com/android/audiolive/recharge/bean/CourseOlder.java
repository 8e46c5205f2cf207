/*
 * Holds seven string fields, all public, each with a plain getter and setter; nothing is parsed or
 * checked, so price stays text and any field left unset reads as null.
 */
package com.android.audiolive.recharge.bean;

/**
 * The fields can be read or written directly or through the accessors, and the accessors add no
 * logic of their own.
 */
public class CourseOlder {

    public String p_num;
    public String p_teacher;
    public String order_sn;
    public String price;
    public String z_num;
    public String type;
    public String z_teacher;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getP_num() {
        return p_num;
    }

    public String getP_teacher() {
        return p_teacher;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getZ_num() {
        return z_num;
    }

    public String getZ_teacher() {
        return z_teacher;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setP_num(String p_num) {
        this.p_num = p_num;
    }

    public void setP_teacher(String p_teacher) {
        this.p_teacher = p_teacher;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZ_num(String z_num) {
        this.z_num = z_num;
    }

    public void setZ_teacher(String z_teacher) {
        this.z_teacher = z_teacher;
    }
}
