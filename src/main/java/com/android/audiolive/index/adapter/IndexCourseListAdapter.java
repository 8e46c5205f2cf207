/*
 * Binds each course schedule entry into a fixed row layout: title, time, a formatted student name,
 * a begun/not-begun state and an avatar. The course_begin flag drives the state text and the start
 * button's two colours. Several child views are tagged with the course id or student data and
 * registered for child clicks, so one external listener can act on them.
 */
package com.android.audiolive.index.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;
import app.util2.AppUtils;

import java.util.List;

/**
 * @Description: 学生列表
 */
public class IndexCourseListAdapter extends BaseQuickAdapter<CourseScheduleInfo, BaseViewHolder> {

    /**
     * Uses a single row layout for every entry; a null list is allowed by the annotation.
     */
    public IndexCourseListAdapter(@Nullable List<CourseScheduleInfo> data) {
        super(R.layout.item_index_course_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseScheduleInfo item) {
        if (item != null) {
            // The start button carries the whole entry so its click handler can check course_begin
            // and read other fields.
            helper.getView(R.id.btn_start_room).setTag(item);
            helper.setText(R.id.tv_course_name, item.getTitle())
                    .setText(R.id.item_time, item.getCourse_time())
                    .setText(R.id.tv_user_name, AppUtils.getInstance().formatName(item.getName()));

            TextView itemState = helper.getView(R.id.item_state);
            // course_begin "1" gives "class time reached" in darker grey; any other value, null
            // included, gives "class time not reached".
            itemState.setText("1".equals(item.getCourse_begin()) ? "已到上课时间" : "未到上课时间");
            itemState.setTextColor("1".equals(item.getCourse_begin()) ? Color.parseColor("#555555") : Color.parseColor("#777777"));

            ShapeTextView btnStartRoom = helper.getView(R.id.btn_start_room);
            // A begun course gets a teal fill with a darker teal pressed colour; otherwise grey,
            // so the button looks inactive while its click is still registered.
            btnStartRoom.setBackGroundColor(Color.parseColor("1".equals(item.getCourse_begin()) ? "#47BBB0" : "#999999"));
            btnStartRoom.setBackGroundSelectedColor("1".equals(item.getCourse_begin()) ? Color.parseColor("#24968b") : Color.parseColor("#777777"));

            helper.getView(R.id.preview_course_music).setTag(item.getCourse_id());
            helper.getView(R.id.preview_student_data).setTag(item.getCourse_id());
            helper.getView(R.id.preview_student_state).setTag(item.getCourse_id());
            helper.getView(R.id.rl_user_info).setTag(item.getStudent());

            // The status dot shows only when require_is_read is exactly "0"; null or any other
            // value hides it.
            helper.getView(R.id.item_msg_tatus).setVisibility("0".equals(item.getRequire_is_read()) ? View.VISIBLE : View.GONE);
            helper.addOnClickListener(R.id.preview_course_music,
                    R.id.preview_student_data,
                    R.id.preview_student_state,
                    R.id.rl_user_info,
                    R.id.btn_start_room);

            ImageView itemAvatar = helper.getView(R.id.iv_user_icon);
            ImageLoader2.getInstance().loadUserHead(itemAvatar, item.getAvatar());

        } else {
            // Rows are recycled, so clearing the tag stops a handler from acting on an entry that
            // earlier used this view.
            helper.getView(R.id.btn_start_room).setTag(null);
        }
    }
}
