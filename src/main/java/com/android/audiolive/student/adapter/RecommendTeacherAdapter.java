/*
 * Shows recommended teachers with their photo and name, each row half of itemWidth wide. Clicks on
 * the booking button are routed to the adapter's child-click listener, with the TeacherItem stored
 * in that button's tag.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.TeacherItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

/**
 * 推荐老师 适配器
 */

public class RecommendTeacherAdapter extends BaseQuickAdapter<TeacherItem, BaseViewHolder> {
    /**
     * Stays 0 until setItemWidth is called, and rows bound before then get zero width.
     */
    public int itemWidth;

    public RecommendTeacherAdapter(@Nullable List<TeacherItem> data) {
        super(R.layout.item_recommend_teacher_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TeacherItem item) {
        if (null != item) {
            // Half of itemWidth, e.g. 1000 gives 500px per row; the height wraps its content.
            helper.getView(R.id.item_root_view).getLayoutParams().width = itemWidth / 2;
            helper.getView(R.id.item_root_view).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ImageView avatar = helper.getView(R.id.item_user_icon);
            TextView userName = helper.getView(R.id.item_user_name);
            // The tag lets the click handler take the TeacherItem from the clicked button.
            helper.getView(R.id.item_user_make).setTag(item);
            helper.addOnClickListener(R.id.item_user_make);
            userName.setText(item.getName());
            ImageLoader2.getInstance().loadUserHead(avatar, item.getPhoto());
        }
    }

    /**
     * Must be called before rows are bound; already bound rows keep their old width until they are
     * rebound.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }
}
