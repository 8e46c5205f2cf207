/*
 * Lists the teachers the user follows, with avatar, name and college. The teacher's user id is
 * tagged on the unfollow button and the avatar area for click handling.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;

import java.util.List;

/**
 * 我关注的老师列表的adapter
 */
public class FollowTearchsAdapter extends BaseQuickAdapter<FollowTearchsInfo, BaseViewHolder> {

    public FollowTearchsAdapter(Context context, @Nullable List<FollowTearchsInfo> data) {
        super(R.layout.item_follow_tearchs_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FollowTearchsInfo item) {
        if (item != null) {
            helper.setText(R.id.item_name, item.getTrue_name())
                    .setText(R.id.item_teacher_record, item.getCollege());
            ImageView imageView = helper.getView(R.id.user_icon);
            ImageLoader2.getInstance().loadUserHead(imageView, item.getAvatar());
            // Both clickable views carry the teacher's user id as their tag, so the owner's
            // item-child click handler can read the id from the clicked view.
            helper.getView(R.id.btn_un_collect).setTag(item.getUserid());
            helper.getView(R.id.rl_user_icon).setTag(item.getUserid());
            helper.addOnClickListener(R.id.btn_un_collect, R.id.rl_user_icon);
        }
    }

}
