/*
 * Builds the profile header: avatar, nickname, a service button and three IndexHeaderItem tabs.
 * The tabs' labels, units and click targets depend on whether the session user is a teacher.
 * Values come from AppSessionManager at construction and again through bindUserInfo, which
 * setUserInfo and refreshTitle reuse to refresh parts of the header. Avatar and service clicks are
 * forwarded to a HeaderClickListener; tab and edit clicks open screens directly through
 * LiveRouter.
 */
package com.android.audiolive.index.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.recharge.ui.activity.NotecaseActivity;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.ui.activity.CourseValuesActivity;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ScreenUtils;

import app.config2.ApiConfig;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.util2.AppUtils;

public class IndexMineHeaderView extends LinearLayout {
    public static final String TAG = "IndexMineHeaderView";
    /**
     * Receives avatar and service clicks; while it is unset, those clicks are ignored.
     */
    public HeaderClickListener mListener;

    public IndexMineHeaderView(Context context) {
        this(context, null);
    }

    public IndexMineHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public IndexMineHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_index_mine_header_layout, this);
        // The edit entry is hidden for teachers, so its click case only ever runs for other users.
        findViewById(R.id.view_edit).setVisibility(AppSessionManager.getInstance().isTeacher() ? GONE : VISIBLE);

        // The spacer gets the status bar's height so that content below it starts under the status
        // bar.
        findViewById(R.id.view_top_substr).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(context);

        IndexHeaderItem item0 = (IndexHeaderItem) findViewById(R.id.item_tab1);
        IndexHeaderItem item1 = (IndexHeaderItem) findViewById(R.id.item_tab2);
        IndexHeaderItem item2 = (IndexHeaderItem) findViewById(R.id.item_tab3);

        // Teachers get labels only on the first and third tabs; the second tab keeps its inflated
        // labels, and only its title is set below.
        if (AppSessionManager.getInstance().isTeacher()) {
            item0.setUnitTitle("节");
            item0.setSubTitle("已上课时");

            item2.setUnitTitle("元");
            item2.setSubTitle("我的薪资>");
            // The third tab shows the teacher's money, while other users get a formatted value of
            // the session's login time.
            item2.setTitle(AppSessionManager.getInstance().getMoney2());
        } else {
            item0.setUnitTitle("张");
            item0.setSubTitle("课程券>");

            item1.setUnitTitle("节");
            item1.setSubTitle("课包数量>");

            item2.setUnitTitle("豆");
            item2.setSubTitle("我的魔豆>");
            item2.setTitle(AppUtils.getInstance().formatTitle(AppSessionManager.getInstance().getLoginTime(), true));
        }
        // The first two tabs show "0" until setUserInfo supplies real counts.
        item0.setTitle("0");
        item1.setTitle("0");

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_user_icon:
                        if (mListener != null) {
                            mListener.onUserIconClick(v);
                        }
                        break;
                    case R.id.btn_service:
                        if (mListener != null) {
                            mListener.onServiceClick(v);
                        }
                        break;
                    case R.id.view_edit:
                        LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "学生资料", "url", ApiConfig.getInstance().getEditStudentUrl());
                        break;
                    case R.id.item_tab1:
                        // Each tab case re-reads the teacher flag at click time instead of reusing
                        // the value from construction.
                        if (AppSessionManager.getInstance().isTeacher()) {
                            //已上课时
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "已上课时", "url", ApiConfig.getInstance().getCourseUrl());
                        } else {
                            //课程券
                            LiveRouter.startActivityByName(CourseValuesActivity.class.getCanonicalName());
                        }
                        break;
                    case R.id.item_tab2:
                        // For teachers the second and third tabs open the same salary page.
                        if (AppSessionManager.getInstance().isTeacher()) {
                            //我的薪资
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的薪资", "url", ApiConfig.getInstance().getSalaryUrl());
                        } else {
                            //课包数量
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "课包数量", "url", ApiConfig.getInstance().getCourseBagUrl());
                        }
                        break;
                    case R.id.item_tab3:
                        if (AppSessionManager.getInstance().isTeacher()) {
                            //我的薪资
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的薪资", "url", ApiConfig.getInstance().getSalaryUrl());
                        } else {
                            //我的魔豆
                            LiveRouter.startActivityByName(NotecaseActivity.class.getCanonicalName());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        item0.setOnClickListener(clickListener);
        item1.setOnClickListener(clickListener);
        item2.setOnClickListener(clickListener);
        findViewById(R.id.view_user_icon).setOnClickListener(clickListener);
        findViewById(R.id.btn_service).setOnClickListener(clickListener);
        findViewById(R.id.view_edit).setOnClickListener(clickListener);
        // Runs after the listeners are attached, so the same binding can be repeated later by
        // setUserInfo.
        bindUserInfo();
    }

    private void bindUserInfo() {
        ImageView view = (ImageView) findViewById(R.id.view_user_icon);
        ImageView btnService = (ImageView) findViewById(R.id.btn_service);
        // The cast assumes the service button sits inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnService.getLayoutParams();
        // The top margin equals the status bar height and the right margin is 15dp, which keeps
        // the button below the status bar.
        layoutParams.setMargins(0, ScreenUtils.getInstance().getStatusBarHeight(getContext()), ScreenUtils.getInstance().dpToPx(15.0F), 0);
        btnService.setLayoutParams(layoutParams);
        TextView viewName = (TextView) findViewById(R.id.view_name);
        // Name and avatar are read from the session, not from any passed user object.
        viewName.setText(AppUtils.getInstance().formatNickname(AppSessionManager.getInstance().getNickname2()));
        ImageLoader2.getInstance().loadUserHead(view, AppSessionManager.getInstance().getAvatar2());
        IndexHeaderItem item = (IndexHeaderItem) findViewById(R.id.item_tab3);
        // Repeats the third-tab logic from the constructor and refreshTitle so all three paths
        // show the same value.
        if (AppSessionManager.getInstance().isTeacher()) {
            item.setTitle(AppSessionManager.getInstance().getMoney2());
        } else {
            item.setTitle(AppUtils.getInstance().formatTitle(AppSessionManager.getInstance().getLoginTime(), true));
        }
    }

    public void setHeaderClickListener(HeaderClickListener listener) {
        mListener = listener;
    }

    /**
     * Changes only the avatar image and leaves the rest of the header as it is.
     */
    public void setUserAvatar(String url) {
        ImageView view = (ImageView) findViewById(R.id.view_user_icon);
        ImageLoader2.getInstance().loadUserHead(view, url);
    }

    /**
     * Session-based fields are always rebound; the first two tabs change only when user and its
     * course data are both non-null.
     */
    public void setUserInfo(LoginInfo user) {
        bindUserInfo();
        if (user != null && user.getCourse() != null) {
            LoginInfo.CourseData data = user.getCourse();
            IndexHeaderItem item0 = (IndexHeaderItem) findViewById(R.id.item_tab1);
            IndexHeaderItem item1 = (IndexHeaderItem) findViewById(R.id.item_tab2);
            // Teachers see the course count here, other users their coupon count.
            item0.setTitle(AppSessionManager.getInstance().isTeacher() ? data.getCount() : user.getCoupons());
            //课包
            item1.setTitle(user.getMoney() != null ? user.getMoney().getCourse_bag() : "0");
        }
    }

    /**
     * Updates only the third tab from the session, leaving name, avatar and the other tabs
     * unchanged.
     */
    public void refreshTitle() {
        IndexHeaderItem item = (IndexHeaderItem) findViewById(R.id.item_tab3);
        if (item != null) {
            if (AppSessionManager.getInstance().isTeacher()) {
                item.setTitle(AppSessionManager.getInstance().getMoney2());
            } else {
                item.setTitle(AppUtils.getInstance().formatTitle(AppSessionManager.getInstance().getLoginTime(), true));
            }
        }
    }

    /**
     * Both callbacks get the clicked view and fire only for the avatar and the service button.
     */
    public interface HeaderClickListener {
        //点击右上角的客服
        void onServiceClick(View v);

        //点击头像
        void onUserIconClick(View v);
    }
}
