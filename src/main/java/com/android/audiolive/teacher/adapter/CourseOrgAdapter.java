/*
 * Binds CourseOriItem rows into a list: BaseQuickAdapter inflates item_course_org_item for each
 * row and calls convert with the row's holder and item. convert tags the row view with its item,
 * so getTag on that view returns it. It then picks one of two visual schemes from the item's
 * state, fills the date, time and nickname text, and either loads or clears the avatar.
 */
package com.android.audiolive.teacher.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

public class CourseOrgAdapter extends BaseQuickAdapter<CourseOriItem, BaseViewHolder> {

    /**
     * Hands the row layout and the backing list to the base adapter. The annotation allows the
     * list to be null.
     */
    public CourseOrgAdapter(@Nullable List<CourseOriItem> data) {
        super(R.layout.item_course_org_item, data);
    }

    @Override
    public void convert(BaseViewHolder holder, CourseOriItem item) {
        if(item!=null){
            holder.itemView.setTag(item);
            LinearLayout statusBg=holder.getView(R.id.item_status_bg);
            RelativeLayout itemStatus=holder.getView(R.id.item_item_status);
            TextView status=holder.getView(R.id.item_status);
            ImageView tag=holder.getView(R.id.item_tag);
            ImageView ImgAvatar=holder.getView(R.id.item_user_avatar);
            TextView title=holder.getView(R.id.item_title);
            title.setText(item.getTitle());
            // Only the exact string "1" selects the booked scheme; null, empty or any other state
            // falls to the else branch. Both branches set the same five properties, so a recycled
            // row never keeps part of the other scheme.
            if("1".equals(item.getState())){  //已约课
                itemStatus.setBackgroundResource(R.drawable.item_bg_course_org_make);
                statusBg.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.ic_bg_course_org_item_tag_make);
                status.setText("");
                title.setTextColor(Color.parseColor("#FF534D"));

            }else{
                itemStatus.setBackgroundResource(R.drawable.item_bg_course_org_nomake);
                statusBg.setVisibility(View.GONE);
                tag.setImageResource(R.drawable.ic_bg_course_org_item_tag_nomake);
                status.setText("邀请\n学生");
                title.setTextColor(Color.parseColor("#47BBB0"));
            }

            // String.format turns a null date or time into the text "null" after its label. The
            // three setText calls chain because each returns the holder.
            holder.setText(R.id.item_day, String.format("日期：%s", item.getCourse_date()))
                    .setText(R.id.item_time, String.format("时间：%s", item.getCourse_time()))
                    .setText(R.id.item_user_name, item.getNickname());

            // With an empty or null avatar URL, the image view is cleared.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader2.getInstance().loadUserHead(ImgAvatar, item.getAvatar());
            } else {
                // Clearing the view stops a recycled row from still showing the previous item's
                // avatar while this item has none.
                ImgAvatar.setImageDrawable(null);
            }
        }
    }
}
