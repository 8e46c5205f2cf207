/*
 * Binds PublishInto schedule slots into item_publish_course_item rows, where each slot is one text
 * view whose text, background and text color show its state. convert writes the slot name, tags
 * the row with its item, then dispatches on the item's type: "2" goes to applyPlStyle, "1" to
 * applyZkStyle, and any other value gets a gray style. Both style methods walk the same decision
 * tree: the course state when a CourseInfo is attached, otherwise the selection flag and whether
 * the start time has passed. They differ only in some drawables and the highlight color. The
 * courseType field is kept by its accessors and is not read while binding.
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

public class PublishCoursesAdapter extends BaseQuickAdapter<PublishInto, BaseViewHolder> {

    public String courseType = "2";

    public PublishCoursesAdapter(@Nullable List<PublishInto> data) {
        super(R.layout.item_publish_course_item, data);
    }

    @Override
    public void convert(BaseViewHolder holder, PublishInto item) {
        if (item != null) {
            TextView timeTv = holder.getView(R.id.item_name);
            // Writing the name on every bind resets any status label a recycled view got from an
            // earlier slot, such as the fixed texts set for booked or past courses.
            timeTv.setText(item.getName());
            View itemView = holder.itemView;
            itemView.setTag(item);
            if ("2".equals(item.getType())) {
                //评课课程
                applyPlStyle(holder, item);
            } else if ("1".equals(item.getType())) {
                //中课课程
                applyZkStyle(holder, item);
            } else {
                // An unknown or null type keeps the name and only resets the background and text
                // color to the gray border style.
                timeTv.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                timeTv.setTextColor(Color.parseColor("#C0C0C0"));
            }
        }
    }

    /**
     * 设置评课item样式
     */
    private void applyPlStyle(BaseViewHolder holder, PublishInto item) {
        // This logs on every bind of a type "2" slot, so it fires once per bound row.
        Logger.d(TAG, "setPLItem-->");
        TextView title = holder.getView(R.id.item_name);
        if (item.getCourseInfo() != null) {
            CourseInfo mCourseInfo = item.getCourseInfo();
            // States "0", "1" and "2" get their own styles; any other non-null string gets the
            // gray fallback.
            if (mCourseInfo.getState().equals("0")) {
                // The comparison treats start_time as epoch milliseconds. A free slot starting
                // even 1 ms before now swaps its name for a fixed label on the black border style.
                // One starting later keeps its name on the filled style.
                long currentTime = System.currentTimeMillis();
                //空闲的
                if (item.getStart_time() < currentTime) {
                    title.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                    title.setTextColor(Color.parseColor("#000000"));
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
            // Without a CourseInfo, selection is checked first, so a selected slot gets the
            // highlight style even when its start has already passed.
            if (item.isSelected()) {
                //当前排期时间选中的
                title.setBackgroundResource(R.drawable.bg_broad_style_radius_5);
                title.setTextColor(Color.parseColor("#47BBB0"));
            } else {
                // Unselected slots split on start time: past starts get the qian_gray drawable,
                // future ones the plain gray drawable. The name set in convert stays in both
                // cases.
                long currentTime = System.currentTimeMillis();
                //空闲的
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

    /**
     * 设置中课item样式
     */
    private void applyZkStyle(BaseViewHolder holder, PublishInto item) {
        // The tree matches applyPlStyle. Only the free-future, done and selected branches switch
        // to the blue drawables and a different highlight color. The booked, past-free,
        // other-state and unselected styles are the same in both methods.
        Logger.d(TAG, "setZKItem-->");
        TextView title = holder.getView(R.id.item_name);
        if (item.getCourseInfo() != null) {
            CourseInfo mCourseInfo = item.getCourseInfo();
            if (mCourseInfo.getState().equals("0")) {
                long currentTime = System.currentTimeMillis();
                //空闲的
                if (item.getStart_time() < currentTime) {
                    title.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                    title.setTextColor(Color.parseColor("#000000"));
                    title.setText("已失效");
                } else {
                    title.setBackgroundResource(R.drawable.bg_fill_blue_radius_5);
                    title.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else if (mCourseInfo.getState().equals("1")) {
                //已预约的课程
                title.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                title.setTextColor(Color.parseColor("#FFFFFF"));
                title.setText("已预约");
            } else if (mCourseInfo.getState().equals("2")) {
                //已完成的课程
                title.setBackgroundResource(R.drawable.bg_fill_blue_radius_5);
                title.setTextColor(Color.parseColor("#FFFFFF"));
                title.setText("已完成");
            } else {
                //其他状态
                title.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                title.setTextColor(Color.parseColor("#C0C0C0"));
            }
        } else {
            if (item.isSelected()) {
                //当前排期时间选中的
                title.setBackgroundResource(R.drawable.bg_broad_blue_radius_5);
                title.setTextColor(Color.parseColor("#448ACA"));
            } else {
                long currentTime = System.currentTimeMillis();
                //空闲的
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

    public String getCourseType() {
        return courseType;
    }

    /**
     * This only stores and logs the value; rows already bound are not restyled by this call.
     */
    public void setCourseType(String courseType) {
        Logger.d(TAG, "-->displayCourseType:" + courseType);
        this.courseType = courseType;
    }
}
