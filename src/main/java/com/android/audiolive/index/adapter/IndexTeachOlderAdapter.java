/*
 * Lists teaching report entries as cards whose wording depends on a role string fixed at
 * construction. Role "1" shows the plain title and a "fill in practice sheet" button; any other
 * role appends the rating and shows "view practice sheet". Card margins vary by position so the
 * first and last cards get wider outer gaps. The state button and the avatar area are tagged and
 * registered for child clicks.
 */
package com.android.audiolive.index.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.TeachReportItem;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;
import app.util2.AppUtils;

import java.util.List;

public class IndexTeachOlderAdapter extends BaseQuickAdapter<TeachReportItem, BaseViewHolder> {
    /**
     * Both margins are in pixels, converted once from 20dp and 10dp in the constructor and reused
     * for every row.
     */
    public int horizontalMargin;
    public int verticalMargin;
    public final String role;

    public IndexTeachOlderAdapter(Context mContext, @Nullable List<TeachReportItem> data, String role) {
        super(R.layout.item_index_teach_older_item, data);
        this.role = role;
        this.horizontalMargin = ScreenUtils.getInstance().dpToPx(20.0F);
        this.verticalMargin = ScreenUtils.getInstance().dpToPx(10.0F);
    }

    @Override
    public void convert(BaseViewHolder helper, TeachReportItem item) {
        if (item != null) {
            // For a role other than "1", a title "T" with level "A" becomes "T 获得评级:A", with no
            // space after the colon.
            String titleRole= "1".equals(role)?item.getTitle(): item.getTitle()+" 获得评级:"+ item.getRemark_level();
            helper.setText(R.id.tv_user_name, AppUtils.getInstance().formatName(item.getNickname()))
                    .setText(R.id.tv_course_name, titleRole)
                    .setText(R.id.item_time, item.getCourse_date() + " " + item.getCourse_time());
            ShapeTextView viewBtnState = helper.getView(R.id.btn_state);
            viewBtnState.setText("1".equals(role) ? "填写陪练单" : "查看陪练单");
            viewBtnState.setTag(item);

            LinearLayout viewRootView = helper.getView(R.id.item_root_view);
            // The cast needs the row's parent to be a FrameLayout, as the row layout is expected
            // to provide; another parent type would throw ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewRootView.getLayoutParams();
            // With 20dp = 40px and 10dp = 20px, the first card gets 40px above and 20px below,
            // inner cards 20px each side, and the last 40px below, so neighbouring cards sit 40px
            // apart. A single-card list takes only the first branch and gets 20px below.
            if (helper.getAdapterPosition() == 0) {
                lp.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, verticalMargin);
            } else if (helper.getAdapterPosition() == (getData().size() - 1)) {
                lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, horizontalMargin);
            } else {
                lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            }
            viewRootView.setLayoutParams(lp);

            // The avatar area carries only the course id, while the state button carries the whole
            // item.
            helper.getView(R.id.rl_user_icon).setTag(item.getCourse_id());
            helper.addOnClickListener(R.id.btn_state, R.id.rl_user_icon);

            ImageView userIcon = helper.getView(R.id.iv_user_icon);
            ImageLoader2.getInstance().loadUserHead(userIcon, item.getAvatar());

        }
    }
}
