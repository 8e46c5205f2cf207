/*
 * Wraps the goods list. The list stays null, not empty, unless it is set, so callers check it
 * before iterating.
 */
package com.android.audiolive.recharge.bean;

import java.util.List;

/**
 * The reply of the goods list request.
 */
public class GoodsData {

    public List<GoodsInfo> goods_list;

    public List<GoodsInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsInfo> goods_list) {
        this.goods_list = goods_list;
    }
}
