/*
 * Renders each PublishInto as a labelled time slot whose background, text colour and text show its
 * booking state. A slot is styled only when its type equals courseType ("2" uses the teal private
 * style, "1" the blue group style); every other slot is drawn gray. Within a styled slot, the
 * attached CourseInfo state chooses the look: "0" is open (expired if its start time has passed,
 * red if selected), "1" is booked (shown as booked by you when the student is the session user),
 * and "2" is finished. A slot with no CourseInfo is drawn in one of two grays depending on whether
 * its start time has passed.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.manager.AppSessionManager;
import app.util2.Logger;

import java.util.List;

public class MakeCoursesAdapter extends BaseQuickAdapter<PublishInto, BaseViewHolder> {
    //当前显示的课程类型，与条目类型一致时才按状态着色
    public String courseType = "2";

    public MakeCoursesAdapter(@Nullable List<PublishInto> data) {
        super(R.layout.item_publish_course_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PublishInto item) {
        // Logs every bind.
        Logger.log(TAG, "convert-->");
        if (null != item) {
            TextView name = helper.getView(R.id.item_name);
            name.setText(item.getName());
            helper.itemView.setTag(item);
            // Both the adapter type and the item type must match, e.g. courseType "2" with item
            // type "1" falls to the gray branch.
            if ("2".equals(courseType) && "2".equals(item.getType())) {
                bindPrivateItem(helper, item);
            } else if ("1".equals(courseType) && "1".equals(item.getType())) {
                bindGroupItem(helper, item);
            } else {
                // Mismatched slots keep the name text and get a gray outline with gray text.
                name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                name.setTextColor(Color.parseColor("#C0C0C0"));
            }
        }
    }

    private void bindPrivateItem(BaseViewHolder helper, PublishInto item) {
        Logger.log(TAG, "setPLItem-->");
        TextView name = helper.getView(R.id.item_name);
        if (null != item.getCourseInfo()) {
            CourseInfo courseInfo = item.getCourseInfo();
            // State "0" is open, "1" is booked and "2" is finished; any other value gets the gray
            // default.
            switch (courseInfo.getState()) {
                case "0":
                    long currentTime0 = System.currentTimeMillis();
                    // start_time is compared directly with System.currentTimeMillis, so it only
                    // means "in the past" when stored in epoch milliseconds.
                    if (item.getStart_time() < currentTime0) {
                        name.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        name.setTextColor(Color.parseColor("#000000"));
                        name.setText("已过期");
                    } else {
                        // The selection highlight only appears on open slots that have not
                        // expired; expired slots ignore isSelected.
                        if (item.isSelected()) {
                            name.setBackgroundResource(R.drawable.bg_broad_red_radius_5);
                            name.setTextColor(Color.parseColor("#EF5757"));
                        } else {
                            name.setBackgroundResource(R.drawable.bg_broad_style_radius_5);
                            name.setTextColor(Color.parseColor("#47BBB0"));
                        }
                    }
                    break;
                case "1":
                    name.setBackgroundResource(R.drawable.bg_fill_style_radius_5);
                    name.setTextColor(Color.parseColor("#FFFFFF"));
                    // Booked slots read "已预约" only for the current session user; other users'
                    // bookings show the slot name.
                    if (courseInfo.getStudent().equals(AppSessionManager.getInstance().getUserId())) {
                        name.setText("已预约");
                    } else {
                        name.setText(item.getName());
                    }
                    break;
                case "2":
                    name.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    name.setTextColor(Color.parseColor("#FFFFFF"));
                    name.setText("已完成");
                    break;
                default:
                    name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    name.setTextColor(Color.parseColor("#C0C0C0"));
                    break;
            }
        } else {
            // No CourseInfo: past slots get the lighter gray (#DBDBDB), future ones the darker
            // gray (#ACACAC).
            long currentTime1 = System.currentTimeMillis();
            if (item.getStart_time() < currentTime1) {
                name.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                name.setTextColor(Color.parseColor("#DBDBDB"));
            } else {
                name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                name.setTextColor(Color.parseColor("#ACACAC"));

            }
        }

    }

    /**
     * Same state rules as bindPrivateItem, but open unselected and booked slots use the blue style
     * instead of teal.
     */
    private void bindGroupItem(BaseViewHolder helper, PublishInto item) {
        Logger.log(TAG, "setZKItem-->");
        TextView name = helper.getView(R.id.item_name);
        if (null != item.getCourseInfo()) {
            CourseInfo courseInfo = item.getCourseInfo();
            switch (courseInfo.getState()) {
                case "0":
                    long currentTime0 = System.currentTimeMillis();
                    if (item.getStart_time() < currentTime0) {
                        name.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        name.setTextColor(Color.parseColor("#000000"));
                        name.setText("已过期");
                    } else {
                        if (item.isSelected()) {
                            name.setBackgroundResource(R.drawable.bg_broad_red_radius_5);
                            name.setTextColor(Color.parseColor("#EF5757"));
                        } else {
                            name.setBackgroundResource(R.drawable.bg_broad_blue_radius_5);
                            name.setTextColor(Color.parseColor("#448ACA"));
                        }
                    }
                    break;
                case "1":
                    name.setBackgroundResource(R.drawable.bg_fill_blue_radius_5);
                    name.setTextColor(Color.parseColor("#FFFFFF"));
                    // Booked slots read "已预约" only when the student equals the logged-in user id.
                    if (courseInfo.getStudent().equals(AppSessionManager.getInstance().getUserId())) {
                        name.setText("已预约");
                    } else {
                        name.setText(item.getName());
                    }
                    break;
                case "2":
                    name.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    name.setTextColor(Color.parseColor("#FFFFFF"));
                    name.setText("已完成");
                    break;
                default:
                    name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    name.setTextColor(Color.parseColor("#C0C0C0"));
                    break;
            }
        } else {
            // No CourseInfo: past slots get the lighter gray, future ones the darker gray.
            long currentTime1 = System.currentTimeMillis();
            if (item.getStart_time() < currentTime1) {
                name.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                name.setTextColor(Color.parseColor("#DBDBDB"));
            } else {
                name.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                name.setTextColor(Color.parseColor("#ACACAC"));

            }
        }
    }

    /**
     * Does not refresh the list; rows restyle only when they are bound again.
     */
    public void setCourseType(String courseType) {
        this.courseType = courseType;
        Logger.log(TAG, "-->displayCourseType:" + courseType);
    }
}
