/*
 * Lets a teacher pick time slots on a seven-column grid and publish them as main-course ("1") or
 * practice ("2") lessons, or cancel ones already published. onCreate reads the course type from
 * the intent, attaches a PublishPresenter and asks it to load the slot list. The view-contract
 * methods below receive loading states, slot lists, week tabs, identity type and errors. The tabs'
 * selected state is the single source of the current type, read through getCurrentCourseType.
 * todayStartTime, reset on every list load, limits which free slots may be picked.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.index.view.PublishCourseHeaderView;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.teacher.adapter.PublishCoursesAdapter;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog2.ConfirmDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;
import app.decoration.UniformSpacingDecoration;
import app.teacher.contract.PublishContract;
import app.teacher.presenter.PublishPresenter;
import app.image.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishCourseActivity extends BaseActivity<PublishPresenter> implements PublishContract.PublishView {
    public static final String TAG = "PublishCourseActivity";
    public PublishCoursesAdapter coursesAdapter;
    public PublishCourseHeaderView headerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView zhulianTab;
    public TextView peilianTab;
    /**
     * Set from DateUtil.getDayMillis(1) on each list load; a free slot starting before it cannot
     * be selected. Until the first load it is 0, so only the started-already check applies.
     */
    public long todayStartTime;
    /**
     * Stays false until the first showIdentityType call, so the main tab is auto-selected from
     * courseType at most once.
     */
    public boolean requestEnded = false;
    /**
     * "1" means main course, "2" means practice; onCreate overwrites it from the intent, and a
     * missing or empty extra falls back to "2".
     */
    public String courseType = "2";


    @Override
    public void complete() {

    }

    /**
     * 适配：针对少数手机状态栏不可以改变颜色，做出来的处理
     */
    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        // The activity runs full screen, so this placeholder is sized to the real status bar
        // height to keep content below it; on API 21 and lower it is painted grey.
        View statuBarView = findViewById(R.id.statusbar_view);
        statuBarView.getLayoutParams().height= ScreenUtils.getInstance().getStatusBarHeight(getContext());
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
            statuBarView.setBackgroundColor(Color.parseColor("#777777"));
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_back:
                        //返回按钮
                        finish();
                        break;
                    // Deselecting the other tab before selecting this one leaves exactly one tab
                    // selected, so getCurrentCourseType returns "1" on the next line.
                    case R.id.btn_zhulian:
                        //主课按钮
                        if (coursesAdapter != null) {
                            peilianTab.setSelected(false);
                            zhulianTab.setSelected(true);
                            coursesAdapter.setCourseType(getCurrentCourseType());
                            coursesAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Mirror of the main tab case; the adapter is re-tagged with "2" and redrawn.
                    case R.id.btn_peilian:
                        //陪练按钮
                        if (coursesAdapter != null) {
                            zhulianTab.setSelected(false);
                            peilianTab.setSelected(true);
                            coursesAdapter.setCourseType(getCurrentCourseType());
                            coursesAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.btn_publish:
                        //发布按钮
                        publishSelected();
                        break;
                }
            }
        };

        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        zhulianTab = findViewById(R.id.btn_zhulian);
        peilianTab = findViewById(R.id.btn_peilian);
        zhulianTab.setOnClickListener(onClickListener);
        peilianTab.setOnClickListener(onClickListener);
        findViewById(R.id.btn_publish).setOnClickListener(onClickListener);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Seven cells per row; the header and footer views are added to the same adapter.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3.5f)));
        // Starts empty; showPublishLists fills it once the presenter has loaded data.
        coursesAdapter = new PublishCoursesAdapter(null);
        headerView = new PublishCourseHeaderView(this);
        // Header tabs are disabled and a tab click is only logged, so it never changes the list.
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener() {
            @Override
            public void onTabClick(View view, WeekInfo weekInfo) {
                Logger.debug(TAG,"onClick-->weekInfo:" + weekInfo.toString());
            }
        });
        // Any value other than "1" starts on the practice tab.
        if ("1".equals(courseType)) {
            peilianTab.setSelected(false);
            zhulianTab.setSelected(true);
        } else {
            zhulianTab.setSelected(false);
            peilianTab.setSelected(true);
        }
        coursesAdapter.setCourseType(getCurrentCourseType());
        coursesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each cell's tag holds its PublishInto; taps on untagged cells are ignored.
                if (view.getTag() != null) {
                    PublishInto publishInto = (PublishInto) view.getTag();
                    if (publishInto.getCourseInfo() != null) {
                        CourseInfo courseInfo = publishInto.getCourseInfo();
                        //处理已发布的课时
                        if (courseInfo.getState().equals("0")) {
                            //未被预约的课时：取消定时发布课程
                            Logger.debug(TAG,"未被预约的课时");
                            long now = System.currentTimeMillis();
                            // A slot that started at 9:00 and is tapped at 9:05 has a start time
                            // below now, so it is reported as expired instead of opening the
                            // cancel dialog.
                            if (publishInto.getStart_time() < now) {
                                ToastUtils.showToast( "已失效，无法取消");
                            } else {
                                Logger.debug(TAG,"onItemChildClick->courseid:" + courseInfo.getId());
                                showCancelDialog(courseInfo.getId());
                            }
                        }
                    } else {
                        //没有发布的课时：点击选中
                        //对于失效的课程，不能点击
                        if (publishInto.getStart_time() < System.currentTimeMillis()) {
                            ToastUtils.showToast( "此课时已失效！");
                            return;
                        }
                        // Runs after the started-already check, so a slot that is still ahead but
                        // before todayStartTime gets the same-day message.
                        if (publishInto.getStart_time() < todayStartTime) {
                            ToastUtils.showToast( "不能发布当天课程");
                            return;
                        }
                        // The type is stamped when the slot is selected, so a user can pick some
                        // slots as main, switch tabs, pick others as practice, and publish both
                        // groups in one call.
                        publishInto.setSelected(!publishInto.isSelected());
                        publishInto.setType(coursesAdapter.getCourseType());
                        coursesAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        coursesAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(coursesAdapter);

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh reloads the slot list through the same unpublish() call that onCreate
        // and onRetry use.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null) {
                    mPresenter.unpublish();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; initViews later uses courseType to choose the starting tab.
        courseType = getIntent().getStringExtra("course_type");
        if (TextUtils.isEmpty(courseType)) {
            courseType = "2";
        }
        setContentView(R.layout.activity_publish_course);
        StatusBarUtils.getInstance().setStatusBarMode(true, (Activity) getContext());
        // The presenter is attached after the content view is set, so the views exist before the
        // first load result reaches the callbacks.
        mPresenter = new PublishPresenter();
        mPresenter.onAttach(this);
        mPresenter.unpublish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the header tabs and stops any running refresh spinner when the screen closes.
        if (headerView != null) {
            headerView.clearTabs();
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showErrorView(String code, String msg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            // setRefreshing is posted to the layout's message queue instead of being called
            // directly.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // The message is shown even when no refresh was running.
        ToastUtils.showToast(msg);
    }

    @Override
    public void showIdentityType(String identityType) {
        Logger.debug(TAG,"showIdentityType--identityType:" + identityType + ",isRequstEnd:" + requestEnded);
        if (isFinishing()) {
            return;
        }
        // Identity "1" makes the main tab visible; for any other value the tab is left as the
        // layout defines it.
        if ("1".equals(identityType)) {
            TextView t = findViewById(R.id.btn_zhulian);
            t.setVisibility(View.VISIBLE);
            // After the first call, later calls (a cancel confirmation triggers loadIdentityType)
            // leave the user's current tab choice unchanged.
            if (!requestEnded && "1".equals(courseType)) {
                if (peilianTab != null && zhulianTab != null) {
                    peilianTab.setSelected(false);
                    zhulianTab.setSelected(true);
                }
            }
        }
        requestEnded = true;
    }

    @Override
    public void showLoadingView(String code) {
        // "0" is a list query and shows the refresh spinner, "1" is publishing and "2" is
        // cancelling, both shown with a progress dialog; any other code does nothing.
        if (code.equals("0")) {
            //查询中
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(code)) {
            //发布中
            showProgressDialog("发布中,请稍后...");
        } else if ("2".equals(code)) {
            //取消中
            showProgressDialog("取消中,请稍后...");
        }
    }

    @Override
    public void showOrgOlderInfo(OrgOlder orgOlder) {

    }

    @Override
    public void showPublisError(String code, String msg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void showPublishLists(List<PublishInto> data, boolean isNormalLoad) {
        if (isFinishing()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        closeProgressDialog();
        // The type is taken from the tabs before the new data is set, so cells render with the tab
        // that is currently selected.
        if (coursesAdapter != null) {
            coursesAdapter.setCourseType(getCurrentCourseType());
            coursesAdapter.setNewData(data);
            // Adds the 62dp spacer footer only once; without the count check every reload would
            // stack another footer.
            if (coursesAdapter.getFooterLayoutCount() == 0) {
                View footerView = new View(this);
                // -1 is MATCH_PARENT, so the spacer spans the full width.
                footerView.setLayoutParams(new ViewGroup.LayoutParams(-1,
                        ScreenUtils.getInstance().dpToPx(62.0f)));
                coursesAdapter.addFooterView(footerView);
            }
        }
        // Recomputed on every load so the same-day limit follows the current day.
        this.todayStartTime = DateUtil.getInstance().getDayMillis(1);
        // This callback also reports the result of a publish; isNormalLoad true means slots were
        // just published.
        if (isNormalLoad) {
            ToastUtils.showToast( "发布成功！");
        }
    }

    @Override
    public void showUnPublishSuccess() {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // After a cancel succeeds, the list is reloaded so the cancelled slot shows as free.
        if (mPresenter != null) {
            mPresenter.unpublish();
        }
    }

    @Override
    public void showWeeks(List<WeekInfo> weeks) {
        if (headerView != null) {
            headerView.setTabs(weeks);
        }
        // The weeks are saved through the presenter from the header's own tab list, which
        // publishSelected also passes to saveWeekSchedule.
        if (mPresenter != null) {
            mPresenter.saveWeeks(headerView.getTabWeeks());
        }
    }

    private void showCancelDialog(final String courseId) {
        // The dialog can only be closed with its buttons; Confirm passes the course id to
        // loadIdentityType, and Cancel does nothing.
        ConfirmDialog.create(this).setTitle("取消课时").setContent("确定要取消此节已发布的课时吗？").setCancelText("再想想").setSubmitText("确定").setSubmitTextColor(Color.parseColor("#47BBB0")).setCancelable(false).setCanceledOnTouchOutside(false).setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (mPresenter != null) {
                    mPresenter.loadIdentityType(courseId);
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Practice takes precedence if both tabs are selected, and with neither selected the result
     * defaults to "2".
     */
    private String getCurrentCourseType() {
        if (peilianTab != null && peilianTab.isSelected()) {
            return "2";
        } else if (zhulianTab != null && zhulianTab.isSelected()) {
            return "1";
        }
        return "2";
    }

    private void publishSelected() {
        if (mPresenter == null || headerView == null) {
            return;
        }
        List<PublishInto> data = coursesAdapter.getData();
        StringBuilder Zbuilder = new StringBuilder();
        StringBuilder Pbuilder = new StringBuilder();
        List<PublishInto> selectedInfos = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            PublishInto info = data.get(i);
            // Published cells are skipped, so only free slots can be sent.
            if (info.getCourseInfo() != null) {
                Logger.debug(TAG,"过滤已发布的");
            } else {
                // The last three characters of the formatted start time are cut off. This runs for
                // every free slot, whether or not it is selected.
                String timeShort = AppUtils.getInstance().formatTime(info.getStart_time());
                timeShort = timeShort.substring(0, timeShort.length() - 3);
                if (info.isSelected()) {
                    // Slots go into the main or practice builder by the type stamped when they
                    // were selected, not by the tab shown now.
                    if (info.getType().equals("1")) {
                        Zbuilder.append(timeShort + ",");
                    } else {
                        Pbuilder.append(timeShort + ",");
                    }
                    selectedInfos.add(info);
                }
            }
        }
        // Nothing is sent unless at least one free slot is selected in either group.
        if (TextUtils.isEmpty(Zbuilder) && TextUtils.isEmpty(Pbuilder)) {
            ToastUtils.showToast( "请选择要发布的课时");
        } else {
            for (PublishInto publishInto : selectedInfos) {
                Logger.debug(TAG,"发布课时：日期：" + publishInto.getDay() + ",星期：" + publishInto.getWeek() + ",课时:" + publishInto.getName() + ",类别：" + (publishInto.getType().equals("1") ? "主课" : "陪练"));
            }
            String Z = Zbuilder.toString();
            // The trailing comma is removed, so two main slots give "t1,t2", while an untouched
            // practice builder stays "".
            if (Z.endsWith(",")) {
                Z = Z.substring(0, Z.length() - 1);
            }
            String P = Pbuilder.toString();
            if (P.endsWith(",")) {
                P = P.substring(0, P.length() - 1);
            }
            Logger.debug(TAG,"Z:" + Z + ",P:" + P + ",zcourseTimes:" + Zbuilder.toString() + ",pcourseTimes:" + Pbuilder.toString());
            // Both strings are always sent, and one of them is "" when only one type of slot was
            // chosen.
            mPresenter.saveWeekSchedule(Z, P, headerView.getTabWeeks());
        }
    }

    @Override
    public void onRetry() {
        // After the base class handles the retry, the slot list is reloaded.
        super.onRetry();
        if (mPresenter != null) {
            mPresenter.unpublish();
        }
    }
}
