/*
 * One purchasable item as six text fields plus a boolean selected that starts false. price,
 * give_num and is_hot stay as text, so a caller doing arithmetic must parse them first.
 */
package com.android.audiolive.recharge.bean;

/**
 * One recharge item of the goods list. selected is local state of the list, not sent by the
 * server.
 */
public class GoodsInfo {

    public String id;
    public String name;
    public String price;
    public String give_num;
    public String desp;
    public String is_hot;
    /**
     * Setting one item's selected flag does not clear the others; a single-choice list must reset
     * the rest itself.
     */
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGive_num() {
        return give_num;
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
