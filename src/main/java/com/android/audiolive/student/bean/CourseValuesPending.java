/*
 * Holds the z_num, p_num, desp, order_sn and type strings for one list row. getItemType reports
 * the row's layout to a multi-type list adapter: it picks 1 when type is "3" and otherwise keeps
 * the stored itemType.
 */
package com.android.audiolive.student.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CourseValuesPending implements MultiItemEntity {
    /**
     * 0 is the default layout; only getItemType or setItemType change it.
     */
    public int itemType = 0;
    public String z_num;
    public String p_num;
    public String desp;
    public String order_sn;
    public String type;

    public String getDesp() {
        return desp;
    }

    /**
     * Once type "3" has set itemType to 1, the value stays 1 even if type later changes, until
     * setItemType resets it. Calling equals on "3" keeps a null type from throwing and leaves the
     * default 0.
     */
    @Override
    public int getItemType() {
        //type 为 3 时使用另一种条目布局
        if ("3".equals(getType())){
            itemType = 1;
        }
        return itemType;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getP_num() {
        return p_num;
    }

    public String getType() {
        return type;
    }

    public String getZ_num() {
        return z_num;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setP_num(String p_num) {
        this.p_num = p_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZ_num(String z_num) {
        this.z_num = z_num;
    }

    /**
     * itemType is not included in this output.
     */
    @Override
    public String toString() {
        return "CourseValuesPending{" +
                "desp='" + desp + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", p_num='" + p_num + '\'' +
                ", type='" + type + '\'' +
                ", z_num='" + z_num + '\'' +
                '}';
    }
}
