/*
 * Lets a student pick slots from a teacher's published weekly schedule and book them, either
 * directly or by spending main-course and partner-practice cards. PublishPresenter drives the
 * flow: onCreate asks it for the published list, and showPublishLists fills a seven-column grid
 * whose header holds week tabs. Tapping a cell toggles that slot's selected flag, after rejecting
 * slots that are unpublished, past or taken. Submitting either sends comma-joined course ids
 * through loadIdentityType when both card counts are zero or less, or checks the counts and sends
 * them through loadWeeks. showWeeks sets the header tabs and passes its tab weeks to
 * submitMakeCourse, while errors 9019 and 9020 open recharge with request code 99, and a result of
 * 100 there re-runs the submission.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.index.view.PublishCourseHeaderView;
import com.android.audiolive.recharge.ui.activity.RechargeActivity;
import com.android.audiolive.room.ui.activity.PostActionSuccessActivity;
import com.android.audiolive.student.adapter.MakeCoursesAdapter;
import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.config2.ApiConfig;
import app.course.presenter.PublishPresenter;
import app.decoration.UniformSpacingDecoration;
import app.image.DateUtil;
import app.image.ImageLoader2;
import app.manager.LiveRouter;
import app.student.dialog.ConfirmDialog;
import app.upload.contract.MakeCourseContract;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MakeCourseActivity extends BaseActivity<PublishPresenter> implements MakeCourseContract.MakeCourseView {


    /**
     * Partner-practice toggle; it is selected by default in initViews, and getSelectedType lets it
     * win over zhulianButton when both are selected.
     */
    private TextView peilianButton;
    /**
     * Main-course toggle; showIdentityType makes it visible when it receives "1".
     */
    private TextView zhulianButton;
    /**
     * Read from the "teacher" intent extra and passed unchanged to submitMakeCourse.
     */
    private String identity;
    /**
     * The "2" initializer is overwritten by getStringExtra in initViews, which puts "2" back when
     * the extra is empty or missing; only "1" changes anything, by preselecting the main-course
     * toggle in showIdentityType.
     */
    private String courseType = "2";
    private String instrumentId;
    /**
     * Card balances kept as strings from the intent and defaulted to "0"; AppUtils.getCardCount
     * turns them into numbers each time submitCourses compares them with the selection.
     */
    private String mainCardCount;
    private String partnerCardCount;
    private PublishCourseHeaderView headerView;
    private MakeCoursesAdapter adapter;
    /**
     * Cut-off from DateUtil.getDayMillis(1), recomputed on every list load; taps on slots starting
     * before it are rejected even when those slots are still in the future.
     */
    private long weekStartTime;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Becomes true after the first showIdentityType callback, so the default main-course selection
     * is applied once and later callbacks keep the user's choice.
     */
    private boolean requestEnded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_course);
        StatusBarUtils.getInstance().setDarkMode(true, (Activity) getContext());
        // The presenter is attached before loadPublishLists because the results come back through
        // this view's show callbacks.
        mPresenter = new PublishPresenter();
        mPresenter.onAttach(this);
        mPresenter.loadPublishLists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the header's week tabs and stops a running spinner; the stop is posted to the
        // view's queue, the same way showLoadingView starts it.
        if (headerView != null) {
            headerView.clearTabs();
        }
        if (refreshLayout != null &&
                refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        // Sizes a placeholder view to the status-bar height so content starts below it in
        // full-screen mode; on API 21 and below the placeholder also gets a solid grey fill.
        View statusbar_view = findViewById(R.id.statusbar_view);
        statusbar_view.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        if (Build.VERSION.SDK_INT <= 21) {
            statusbar_view.setBackgroundColor(Color.parseColor("#777777"));
        }
        // One listener serves all four buttons; the two type toggles act only once the adapter
        // exists, and each one selects itself, deselects the other, pushes the matching type ("1"
        // main, "2" partner) to the adapter and redraws.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_zhulian:
                        if (adapter != null) {
                            peilianButton.setSelected(false);
                            zhulianButton.setSelected(true);
                            adapter.setCourseType(getSelectedType());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.btn_peilian:
                        if (adapter != null) {
                            zhulianButton.setSelected(false);
                            peilianButton.setSelected(true);
                            adapter.setCourseType(getSelectedType());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.btn_submit:
                        submitCourses();
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        zhulianButton = findViewById(R.id.btn_zhulian);
        peilianButton = findViewById(R.id.btn_peilian);
        zhulianButton.setOnClickListener(onClickListener);
        peilianButton.setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Seven equal columns, with 3.5dp of uniform spacing between cells.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3.5f)));

        // Starts empty; rows arrive through setNewData in showPublishLists.
        adapter = new MakeCoursesAdapter(null);
        headerView = new PublishCourseHeaderView(this);
        // The header tabs are disabled and their tap handler only logs, so the week shown is not
        // changed from here.
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener() {
            @Override
            public void onTabClick(View view, WeekInfo weekInfo) {
                Logger.log("BaseActivity", "onClick-->weekInfo:" + weekInfo.toString());
            }
        });
        // Each cell carries its PublishInto as the view tag, and cells without a tag are ignored.
        // The checks run in order: no published course, start before now, start before
        // weekStartTime, then state "1" or "2". Only a slot that passes all of them has its
        // selected flag flipped and the grid redrawn; for example, a state "0" slot after the
        // cut-off becomes selected, and a second tap clears it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null) {
                    PublishInto publishInto = (PublishInto) view.getTag();
                    if (publishInto.getCourseInfo() == null) {
                        ToastUtils.show("只能预约老师已发布的课时！");
                        return;
                    } else if (publishInto.getStart_time() < System.currentTimeMillis()) {
                        //过期,不能选择
                        ToastUtils.show("不能预约已过期的课时！");
                        return;
                    } else if (publishInto.getStart_time() < weekStartTime) {
                        ToastUtils.show("的当天课时无法预约！");
                        return;
                    } else {
                        CourseInfo courseInfo = publishInto.getCourseInfo();
                        if ("1".equals(courseInfo.getState())) {
                            ToastUtils.show("该课时已被预约！");
                            return;
                        } else if ("2".equals(courseInfo.getState())) {
                            ToastUtils.show("该课时已被预约并完成！");
                            return;
                        }
                        publishInto.setSelected(!publishInto.isSelected());
                        MakeCourseActivity.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        // Reads the booking context and card balances that the starting screen put in the intent.
        identity = intent.getStringExtra("teacher");
        instrumentId = intent.getStringExtra("instrument_id");
        courseType = intent.getStringExtra("course_type");
        mainCardCount = intent.getStringExtra("make_card_z");
        partnerCardCount = intent.getStringExtra("make_card_p");
        // Missing or empty extras fall back to "0" cards and course type "2", so later code never
        // sees null for these three fields.
        if (TextUtils.isEmpty(mainCardCount)) {
            mainCardCount = "0";
        }
        if (TextUtils.isEmpty(partnerCardCount)) {
            partnerCardCount = "0";
        }
        if (TextUtils.isEmpty(courseType)) {
            courseType = "2";
        }
        Logger.log("BaseActivity", "Identity:" + identity +
                "," + "Instrument_id:" + instrumentId +
                "," + "CourseType:" + courseType +
                "," + "mMakeCardZ:" + mainCardCount +
                "," + "mMakeCardP:" + partnerCardCount);


        // Partner practice is the starting selection; showIdentityType may switch it to main
        // course.
        peilianButton.setSelected(true);
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh reloads the published list, which replaces the grid data through
        // showPublishLists.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null) {
                    mPresenter.loadPublishLists();
                }
            }
        });
        String avatar = intent.getStringExtra("avatar");
        String nickname = intent.getStringExtra("nickname");
        ((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
        ImageLoader2.getInstance().loadUserHead((ImageView) findViewById(R.id.ic_user_avatar), avatar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 is the recharge screen opened from showMakeCourseError, and a result
        // code of 100 resubmits the current selection using the card counts read from the intent
        // at startup.
        if (requestCode == 99 && 100 == resultCode) {
            //充值成功，自动购买
            Logger.log("BaseActivity", "充值成功，自动购买");
            submitCourses();
        }
    }

    /**
     * Left empty; loading starts from onCreate, onRefresh and onRetry.
     */
    @Override
    public void initData() {

    }

    //提交选中的课时
    private void submitCourses() {
        // The whole method is skipped while the presenter is null. When both card counts are zero
        // or less, every selected slot in state "0" is booked without cards; otherwise the
        // selections are split by type and checked against each balance first.
        if (mPresenter != null) {
            boolean has_z_card = AppUtils.getInstance().getCardCount(mainCardCount) > 0;
            boolean has_p_card = AppUtils.getInstance().getCardCount(partnerCardCount) > 0;
            if (!has_z_card && !has_p_card) {
                // In the no-card path the ids join in grid order; for example, selected ids 12 and
                // 15 give "12,15" once the trailing comma is trimmed.
                List<PublishInto> data = adapter.getData();
                StringBuilder builder = new StringBuilder();
                List<PublishInto> selectedItems = new ArrayList<PublishInto>();
                for (int i = 0; i < data.size(); i++) {
                    PublishInto publishInto = data.get(i);
                    if (publishInto.getCourseInfo() != null) {
                        CourseInfo courseInfo = publishInto.getCourseInfo();
                        String state = courseInfo.getState();
                        // Only state "0" counts as bookable here, so a selected slot whose state
                        // has since changed is dropped instead of sent.
                        if (!state.equals("0")) {//已被预约、使用后的课时不可再次被预约
                            Logger.log("BaseActivity", "已被预约、使用后的课时不可再次被预约");
                        } else {
                            if (publishInto.isSelected()) {
                                builder.append(courseInfo.getId());
                                builder.append(",");
                            }
                        }
                    }
                }
                for (PublishInto selectedItem : selectedItems) {
                    Logger.log("BaseActivity", "预约课时：日期：" + selectedItem.getDay() + "," +
                            "星期：" + selectedItem.getWeek() + "," +
                            "课时:" + selectedItem.getName() + "," +
                            "类别：" + (selectedItem.getType().equals("1") ? "主课" : "陪练"));
                }
                String s = builder.toString();
                if (s.endsWith(",")) {
                    s = s.substring(0, s.length() - 1);
                }
                // An empty string means nothing bookable was selected, and no request is sent.
                if (TextUtils.isEmpty(s)) {
                    Logger.log("BaseActivity", "暂无需要预约的课时");
                } else {
                    Logger.log("BaseActivity", "预约课时列表：" + s);
                    mPresenter.loadIdentityType(s, instrumentId);
                }
            } else {
                // In the card path, the selected bookable ids are sorted into main-course and
                // partner lists so each list can be checked against its own balance.
                List<PublishInto> data = adapter.getData();
                List<String> pList = new ArrayList<>();
                List<String> zList = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                List<PublishInto> selectedItems = new ArrayList<PublishInto>();
                for (int i = 0; i < data.size(); i++) {
                    PublishInto publishInto = data.get(i);
                    if (publishInto.getCourseInfo() != null) {
                        CourseInfo courseInfo = publishInto.getCourseInfo();
                        String state = courseInfo.getState();
                        if (!state.equals("0")) {//已被预约、使用后的课时不可再次被预约
                            Logger.log("BaseActivity", "已被预约、使用后的课时不可再次被预约");
                        } else {
                            if (publishInto.isSelected()) {
                                // Type "1" is a main course that uses main cards; any other type
                                // counts as partner practice.
                                if ("1".equals(publishInto.getType())) {
                                    zList.add(courseInfo.getId());
                                } else {
                                    pList.add(courseInfo.getId());
                                }
                            }
                        }
                    }
                }
                Logger.log("BaseActivity", "publishCourse->" + "选择了" + zList.size() + "节主课" + pList.size() + "节陪练课");
                // The main-course shortage is checked first, so when both balances are short only
                // its dialog shows, and nothing is sent in either case; for example, three main
                // selections against "2" main cards show the main-course dialog.
                if (zList.size() > AppUtils.getInstance().getCardCount(mainCardCount)) {
                    ConfirmDialog.create(getContext())
                            .setTitle("主课课程券数量不足")
                            .setContent("您选择了" + zList.size() + "节主课\n" + "当前账户主课课程券为" + mainCardCount + "张")
                            .show();
                } else if (pList.size() > AppUtils.getInstance().getCardCount(partnerCardCount)) {
                    ConfirmDialog.create(getContext())
                            .setTitle("陪练课程券数量不足")
                            .setContent("您选择了" + pList.size() + "节陪练课\n" + "当前账户陪练课程券为" + partnerCardCount + "张")
                            .show();
                } else {
                    //先陪练课，后主课
                    for (String s : pList) {
                        // Partner ids come first and main ids follow; for example, partner ids 9
                        // and 4 with main id 7 give "9,4,7".
                        builder.append(s).append(",");
                    }
                    for (String s : zList) {
                        builder.append(s).append(",");
                    }
                    String s = builder.toString();
                    if (s.endsWith(",")) {
                        s = s.substring(0, s.length() - 1);
                    }
                    if (TextUtils.isEmpty(s)) {
                        Logger.log("BaseActivity", "暂无需要预约的课时");
                    } else {
                        Logger.log("BaseActivity", "预约课时列表：" + s);
                        // The booking request with card coverage goes through loadWeeks with
                        // the coupon booking URL as its first argument.
                        mPresenter.loadWeeks(ApiConfig.getInstance().getCouponBookCourseUrl(), s, instrumentId);
                    }
                }
            }
        }
    }

    /**
     * Partner practice ("2") wins when its toggle is selected, then main course ("1"), and "2" is
     * returned again when neither is selected, for example before the views exist.
     */
    private String getSelectedType() {
        String selectedType;
        if (peilianButton != null && peilianButton.isSelected()) {
            selectedType = "2";
        } else if (zhulianButton != null && zhulianButton.isSelected()) {
            selectedType = "1";
        } else {
            selectedType = "2";
        }
        return selectedType;
    }

    @Override
    public void onRetry() {
        // Retrying reloads the published list, the same request onCreate makes.
        super.onRetry();
        if (mPresenter != null) {
            mPresenter.loadPublishLists();
        }
    }

    @Override
    public void showMakeCourseSuccess(MakeCourseResult result) {
        // The screen finishes before routing to the success page, so going back from there does
        // not return to this grid.
        if (!isFinishing()) {
            closeProgressDialog();
            // 提交成功跳转页面
            MakeCourseActivity.this.finish();
            LiveRouter.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(), "title", "提交成功",
                    "content", "恭喜您预约成功!");
        }

    }

    @Override
    public void showMakeCourseError(String code, String msg) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.show(msg);
            // Codes 9019 and 9020 open recharge for a result under request code 99, which
            // onActivityResult uses to retry the submission; other codes only show the message.
            if ("9019".equals(code) || "9020".equals(code)) {
                Intent intent = new Intent(getContext(), RechargeActivity.class);
                intent.putExtra("result", "1");
                startActivityForResult(intent, 99);
            }
        }
    }

    @Override
    public void showLoadingView(String s) {
        // "0" drives the pull-to-refresh spinner, and "1" shows a blocking progress dialog while a
        // booking is sent; any other value shows nothing.
        if (s.equals("0")) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(s)) {
            showProgressDialog("预约中,请稍后...");
        }
    }

    @Override
    public void showErrorView(String code, String msg) {
        // The spinner stop is posted, as in onDestroy, before the error message is shown.
        if (refreshLayout != null &&
                refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        ToastUtils.show(msg);
    }

    @Override
    public void showIdentityType(String s) {
        Logger.log("BaseActivity", "showIdentityType--identityType:" + s + ",isRequstEnd:" + requestEnded);
        if (!isFinishing()) {
            // Only "1" reveals the type tabs and the main-course button and hides the user card;
            // other values leave the layout alone but still end the first-callback phase below.
            if ("1".equals(s)) {
                findViewById(R.id.user_layout).setVisibility(View.GONE);
                findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_zhulian).setVisibility(View.VISIBLE);
                if (!requestEnded) {
                    //默认选中主课
                    if ("1".equals(courseType)) {
                        if (peilianButton != null && zhulianButton != null) {
                            peilianButton.setSelected(false);
                            zhulianButton.setSelected(true);
                        }
                    }
                }
            }
            // Set even when the value is not "1", so the main-course default can apply only on the
            // first callback.
            requestEnded = true;
        }
    }

    @Override
    public void showPublishLists(List<PublishInto> publishIntoLists) {
        if (!isFinishing()) {
            if (refreshLayout != null &&
                    refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            DateUtil dateUtil = DateUtil.getInstance();
            // Recomputed on each load so the tap cut-off follows the current day.
            weekStartTime = dateUtil.getDayMillis(1);
            if (adapter != null) {
                // The type is pushed before the data so the new rows bind with the current toggle.
                adapter.setCourseType(getSelectedType());
                adapter.setNewData(publishIntoLists);
                // Keeps a 62dp blank space after the last row; the count check stops repeated
                // loads from stacking footers.
                if (adapter.getFooterLayoutCount() == 0) {
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(62.0f)));
                    adapter.addFooterView(view);
                }
            }
        }
    }

    @Override
    public void showWeeks(List<WeekInfo> weekInfoList) {
        if (headerView != null) {
            headerView.setTabs(weekInfoList);
        }
        if (mPresenter != null) {
            // The weeks are read back from the header after setTabs instead of reusing the list
            // passed in, so the submission sends whatever the header holds.
            mPresenter.submitMakeCourse(identity, instrumentId, headerView.getTabWeeks());
        }
    }

    @Override
    public void complete() {

    }
}
