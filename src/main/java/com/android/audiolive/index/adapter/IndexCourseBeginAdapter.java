/*
 * Binds booked-course rows for a multi-type list: the constructor maps item types 0 to 3 onto four
 * layouts, and convert sends types 1, 2 and 3 to their own bind methods. Each bind method sets the
 * start time or a started message, tags the buttons with the data a click handler needs, registers
 * those buttons for child-click callbacks and loads the avatar. The type-2 and type-3 rows bind
 * the same views the same way; the type-1 row binds only the join and user buttons.
 */
package com.android.audiolive.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

public class IndexCourseBeginAdapter extends BaseMultiItemQuickAdapter<BeginCourseInfo, BaseViewHolder> {

    /**
     * Each item's getItemType value picks its layout; type 0 uses the generic unknown layout and
     * has no bind method below.
     */
    public IndexCourseBeginAdapter(List<BeginCourseInfo> data) {
        super(data);
        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_index_course_begin_live_item);
        addItemType(2, R.layout.item_index_course_begin_make_item);
        addItemType(3, R.layout.item_index_course_begin_jg_item);
    }

    /**
     * A null item or type 0 leaves the inflated row untouched. Any type not registered in the
     * constructor never reaches here as a bound row of its own.
     */
    @Override
    public void convert(BaseViewHolder helper, BeginCourseInfo item) {
        if (item == null){
            return;
        }
        switch (item.getItemType()) {
            case 2:
                bindMakeItem(helper, item);
                break;
            case 3:
                bindJgItem(helper, item);
                break;
            case 1:
                bindLiveItem(helper, item);
                break;
        }
    }

    private void bindJgItem(BaseViewHolder helper, BeginCourseInfo item) {
        // When course_begin is "1" the text reads "the course you booked has started"; otherwise
        // it joins date and time with two spaces, so date "D" and time "T" give "D  T".
        String dateTime = "1".equals(item.getCourse_begin()) ? "您预约的课程已开始" : item.getCourse_date() + "  " + item.getCourse_time();
        TextView viewBtnJoinRoom = helper.getView(R.id.view_btn_join_room);
        TextView viewTime = helper.getView(R.id.view_time);
        viewTime.setText(dateTime);
        // The whole item is stored on the join button so the click handler can read it back from
        // the view without looking up the adapter position.
        viewBtnJoinRoom.setTag(item);
        // Shows "enter classroom" once the course has begun; before that shows "booked " followed
        // by the course title.
        viewBtnJoinRoom.setText("1".equals(item.getCourse_begin()) ? "进入课堂" : "已预约 " + item.getTitle());

        helper.getView(R.id.view_btn_upload).setTag(item);
        // The chat button carries only the course id, while the user button carries the teacher
        // object, so handlers must cast each tag to a different type.
        helper.getView(R.id.view_btn_chat_teacher).setTag(item.getCourse_id());
        helper.setText(R.id.item_user_name, item.getTrue_name());
        helper.getView(R.id.view_btn_user).setTag(item.getTeacher());

        // Clicks on these four child views go to the adapter's child-click listener, which tells
        // them apart by view id and reads the tags set above.
        helper.addOnClickListener(R.id.view_btn_join_room,
                R.id.view_btn_upload,
                R.id.view_btn_chat_teacher,
                R.id.view_btn_user);
        ImageView itemUserAvatar = helper.getView(R.id.item_user_avatar);
        ImageLoader2.getInstance().loadUserHead(itemUserAvatar, item.getAvatar());
    }

    /**
     * Unlike the other two row types, this one has no upload or chat button to tag or register.
     */
    private void bindLiveItem(BaseViewHolder helper, BeginCourseInfo item) {
        String dateTime = "1".equals(item.getCourse_begin()) ? "您预约的课程已开始" : item.getCourse_date() + "  " + item.getCourse_time();
        TextView viewBtnJoinRoom = helper.getView(R.id.view_btn_join_room);
        TextView viewTime = helper.getView(R.id.view_time);
        viewTime.setText(dateTime);
        viewBtnJoinRoom.setTag(item);
        viewBtnJoinRoom.setText("1".equals(item.getCourse_begin()) ? "进入课堂" : "已预约 " + item.getTitle());
        helper.setText(R.id.item_user_name, item.getTrue_name());
        helper.getView(R.id.view_btn_user).setTag(item.getTeacher());
        helper.addOnClickListener(R.id.view_btn_join_room, R.id.view_btn_user);
        ImageView itemUserAvatar = helper.getView(R.id.item_user_avatar);
        ImageLoader2.getInstance().loadUserHead(itemUserAvatar, item.getAvatar());
    }

    /**
     * Binds the same view ids as bindJgItem; a change to one of the two usually has to be made in
     * the other too.
     */
    private void bindMakeItem(BaseViewHolder helper, BeginCourseInfo item) {
        String dateTime = "1".equals(item.getCourse_begin()) ? "您预约的课程已开始" : item.getCourse_date() + "  " + item.getCourse_time();
        TextView viewBtnJoinRoom = helper.getView(R.id.view_btn_join_room);
        TextView viewTime = helper.getView(R.id.view_time);
        viewTime.setText(dateTime);
        viewBtnJoinRoom.setTag(item);
        viewBtnJoinRoom.setText("1".equals(item.getCourse_begin()) ? "进入课堂" : "已预约 " + item.getTitle());

        helper.getView(R.id.view_btn_upload).setTag(item);
        helper.getView(R.id.view_btn_chat_teacher).setTag(item.getCourse_id());
        helper.setText(R.id.item_user_name, item.getTrue_name());
        helper.getView(R.id.view_btn_user).setTag(item.getTeacher());

        helper.addOnClickListener(R.id.view_btn_join_room,
                R.id.view_btn_upload,
                R.id.view_btn_chat_teacher,
                R.id.view_btn_user);
        ImageView itemUserAvatar = helper.getView(R.id.item_user_avatar);
        ImageLoader2.getInstance().loadUserHead(itemUserAvatar, item.getAvatar());
    }
}
