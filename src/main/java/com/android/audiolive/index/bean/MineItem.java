/*
 * A row model for a multi-type list adapter. getItemType turns the string itemCategory into the
 * adapter's view type. type is a plain int carried for the tap handler and plays no part in
 * choosing the layout.
 */
package com.android.audiolive.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the mine tab. itemCategory picks the row layout ("1" plain row, "2" row with a
 * switch); type picks the action on tap. isLine and isSpace start at "0", so a row that sets only
 * one of them still reads "0" for the other.
 */
public class MineItem implements MultiItemEntity {

    public int type;
    public String itemCategory;
    /**
     * icon is a boxed Integer, so it can be null for a row without an icon. Unboxing it without a
     * check would throw.
     */
    public Integer icon;
    public String title;
    public String isLine = "0";
    public String isSpace = "0";

    /**
     * 1 plain row, 2 switch row; anything else (or no category) is 0, a row that binds nothing.
     */
    @Override
    public int getItemType() {
        // Calling equals on the literal keeps a null itemCategory from throwing; null falls
        // through to 0.
        if ("1".equals(itemCategory)) {
            return 1;
        }
        if ("2".equals(itemCategory)) {
            return 2;
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsLine() {
        return isLine;
    }

    public void setIsLine(String isLine) {
        this.isLine = isLine;
    }

    public String getIsSpace() {
        return isSpace;
    }

    public void setIsSpace(String isSpace) {
        this.isSpace = isSpace;
    }
}
