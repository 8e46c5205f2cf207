/*
 * Binds PublishInto slots for organization users into item_publish_course_item rows, sending every
 * item through one styling method whatever its type. convert writes the slot name and tags the
 * row. applyPlStyle then sets background and text color from three inputs: whether a CourseInfo is
 * attached, whether the type is "3", and the slot's selection and start time. The int courseType
 * field is only held by its accessors.
 */
package com.android.audiolive.teacher.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util2.Logger;

import java.util.List;

/**
 * 机构用户发布评课的适配器
 */
public class PublishOrgCoursesAdapter extends BaseQuickAdapter<PublishInto, BaseViewHolder> {

    public int courseType = 0;

    public PublishOrgCoursesAdapter(@Nullable List<PublishInto> data) {
        super(R.layout.item_publish_course_item, data);
    }

    @Override
    public void convert(BaseViewHolder holder, PublishInto item) {
        if (item != null) {
            TextView timeTv = holder.getView(R.id.item_name);
            // Rewriting the name on each bind clears a fixed label a recycled view may carry from
            // an earlier slot.
            timeTv.setText(item.getName());
            View itemView = holder.itemView;
            itemView.setTag(item);
            applyPlStyle(holder, item);
        }
    }

    /**
     * 设置评课item样式
     */
    private void applyPlStyle(BaseViewHolder holder, PublishInto item) {
        Logger.d(TAG, "setPLItem-->");
        TextView title = holder.getView(R.id.item_name);
        // The time is read once before branching, so every check in this bind compares start_time
        // against the same instant. The comparison treats start_time as epoch milliseconds.
        long currentTime = System.currentTimeMillis();
        if (item.getCourseInfo() != null) {
            // With a CourseInfo attached, only type "3" reads the course state. Any other type
            // ignores both the state and the selection flag and gets the past or future gray
            // styles. For example, a type "2" slot with a booked CourseInfo still shows plain
            // gray.
            if ("3".equals(item.getType())) {
                CourseInfo mCourseInfo = item.getCourseInfo();
                if (mCourseInfo.getState().equals("0")) {
                    //空闲的
                    if (item.getStart_time() < currentTime) {
                        title.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        title.setTextColor(Color.parseColor("#000000"));
                        // This replaces the slot name with a fixed label; convert writes the name
                        // again on the next bind.
                        title.setText("已失效");
                    } else {
                        title.setBackgroundResource(R.drawable.bg_fill_style_radius_5);
                        title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else if (mCourseInfo.getState().equals("1")) {
                    //已预约的课程
                    title.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    title.setTextColor(Color.parseColor("#FFFFFF"));
                    title.setText("已预约");
                } else if (mCourseInfo.getState().equals("2")) {
                    //已完成的课程
                    title.setBackgroundResource(R.drawable.bg_fill_style_radius_5);
                    title.setTextColor(Color.parseColor("#FFFFFF"));
                    title.setText("已完成");
                } else {
                    //其他状态
                    title.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    title.setTextColor(Color.parseColor("#C0C0C0"));
                }
            } else {
                if (item.getStart_time() < currentTime) {
                    title.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                    title.setTextColor(Color.parseColor("#DBDBDB"));
                } else {
                    title.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    title.setTextColor(Color.parseColor("#ACACAC"));
                }
            }
        } else {
            // Without a CourseInfo, a selected slot gets the highlight style even if its start has
            // passed. Unselected slots use the qian_gray drawable for past starts and the plain
            // gray drawable for future ones.
            if (item.isSelected()) {
                //当前排期时间选中的
                title.setBackgroundResource(R.drawable.bg_broad_style_radius_5);
                title.setTextColor(Color.parseColor("#47BBB0"));
            } else {
                if (item.getStart_time() < currentTime) {
                    title.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                    title.setTextColor(Color.parseColor("#DBDBDB"));
                } else {
                    title.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    title.setTextColor(Color.parseColor("#ACACAC"));
                }
            }
        }
    }


    public int getCourseType() {
        return courseType;
    }

    /**
     * This stores the value without rebinding any rows.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
