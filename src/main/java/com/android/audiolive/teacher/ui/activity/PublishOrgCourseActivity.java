/*
 * Lets a teacher pick one future lesson slot from a seven-column grid and publish it through
 * PublishPresenter. onCreate attaches the presenter and calls unpublish(). The view callbacks
 * showWeeks and showPublishLists then fill the header tabs and the grid, and pull-to-refresh and
 * onRetry call unpublish() again. Selection is kept in two places: the selected flag on each
 * PublishInto, and the adapter's course type, where 0 means nothing is selected and 1 means one
 * slot is. The publish button sends the selected slot's formatted start time to loadOrgOlderInfo.
 * showOrgOlderInfo then opens RechargeOrgActivity when the agency fee is positive, or goes
 * straight to PublishOrgSuccessActivity.
 */
package com.android.audiolive.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.index.view.PublishCourseHeaderView;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.recharge.ui.activity.RechargeOrgActivity;
import com.android.audiolive.teacher.adapter.PublishOrgCoursesAdapter;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.decoration.UniformSpacingDecoration;
import app.manager.LiveRouter;
import app.teacher.contract.PublishContract;
import app.teacher.presenter.PublishPresenter;
import app.dialog2.ConfirmDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;

import java.util.List;

/**
 * 发布课程
 */
public class PublishOrgCourseActivity extends BaseActivity<PublishPresenter> implements PublishContract.PublishView {

    public static final String LOG_TAG = "PublishCourseActivity";
    public SwipeRefreshLayout refreshLayout;
    public PublishCourseHeaderView headerView;

    public PublishOrgCoursesAdapter courseAdapter;
    /**
     * Defaults to "2" and is replaced in onCreate by the "course_type" intent extra when that
     * extra is present and non-empty.
     */
    public String courseType="2";
    public boolean isRequestEnd=false;





    /**
     * Sizes the status-bar spacer and wires the back and publish buttons. It also builds the grid
     * with the week header and the single-selection tap logic, and makes pull-to-refresh reload
     * the list through unpublish().
     */
    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        //获取状态栏高度
        View statusbar = findViewById(R.id.statusbar_view);
        // Gives the spacer the real status bar height, so content starts below the status bar of
        // the full-screen window set in onCreate.
        statusbar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        // On API 21 and older the spacer also gets a fixed background colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            statusbar.setBackgroundColor(Color.parseColor("#777777"));
        }
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                    case R.id.btn_publish:
                        publishCourse();
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_publish).setOnClickListener(clickListener );

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Seven cells per row, laid out vertically and not reversed.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(),7,
                IndexGridLayoutManager.VERTICAL,false));

        // 3.5dp is converted to pixels so the gap between cells is the same on every screen
        // density.
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3.5f )));
        // Starts with no data; showPublishLists supplies the slots later.
        courseAdapter=new PublishOrgCoursesAdapter(null);
        headerView=new PublishCourseHeaderView(this);
        // The header is disabled, and its tab clicks are only logged.
        headerView.setEnable(false);
        headerView.setOnTabClickListener(new PublishCourseHeaderView.OnTabClickListener(){
            @Override
            public void onTabClick(View v, WeekInfo weekInfo) {
                Logger.debug(LOG_TAG,"onClick-->weekInfo:"+weekInfo.toString());
            }
        });
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item view's tag is expected to hold the slot's PublishInto; a tap on an
                // untagged item is ignored.
                if (view.getTag()!=null){
                    PublishInto into= (PublishInto) view.getTag();
                    // Once a slot is selected (course type above 0), a tap can only deselect that
                    // same slot, and taps on other slots do nothing. This keeps at most one slot
                    // selected.
                    if (courseAdapter.getCourseType()>0){//如果点击，所以 说明之前已经有选中的了
                        Logger.debug(LOG_TAG,"onItemClick-->有选中的课程");
                        if (into.isSelected()){
                            into.setSelected(false);
                            courseAdapter.setCourseType(0);
                            courseAdapter.notifyDataSetChanged();
                        }

                    }else {
                        // The checks run in order: start already passed, slot already has a
                        // course, slot less than an hour away. Each failing check shows a toast
                        // and leaves the selection unchanged.
                        long startTime=into.getStart_time();
                       long curre= System.currentTimeMillis();
                        if (startTime<curre){
                            ToastUtils.showToast("此课时已失效！");
                            return;
                        }
                        if (into.getCourseInfo()!=null){
                            ToastUtils.showToast("不能重复发布！");
                            return;
                        }
                        // 60*60*1000 is 3,600,000 ms. If now is 10:00, a 10:30 slot is rejected,
                        // while an 11:00 slot passes because the test is strictly less-than.
                        if (startTime<curre+60*60*1000){
                            ToastUtils.showToast("请发布一小时以后的课程");
                            return;
                        }
                        // Nothing counts as selected here, so a tap normally selects the slot. The
                        // deselect branch only clears a selected flag that is still set while the
                        // course type is 0.
                        if (into.isSelected()){
                            into.setSelected(false);
                            courseAdapter.setCourseType(0);
                        }else {
                            into.setSelected(true);
                            courseAdapter.setCourseType(1);
                        }
                        courseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The header is added before the adapter is attached, so it appears above the first grid
        // row.
        courseAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(courseAdapter);

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the slot list; the spinner is stopped again in showPublishLists or
                // showErrorView.
                if (mPresenter!=null){
                    mPresenter.unpublish();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(LOG_TAG,"onActivityResult-->支付成功");
        // 99 is the request code used for RechargeOrgActivity in showOrgOlderInfo, and result code
        // 100 leads to the success page. The log line above runs for every result, whatever its
        // codes.
        if (requestCode==99&&resultCode==100){
            LiveRouter.startActivityByName(PublishOrgSuccessActivity.class.getCanonicalName());
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        // A missing or empty extra falls back to "2".
        courseType=getIntent().getStringExtra("course_type");
        if (TextUtils.isEmpty(courseType)){
            courseType="2";
        }
        setContentView(R.layout.activity_publish_orgcourse);
        StatusBarUtils.getInstance().setStatusTextColor(true, (Activity) getContext());
        // The presenter is attached before the first unpublish(), so its callbacks have this view
        // to report to.
        mPresenter = new PublishPresenter();
        mPresenter.onAttach(this);
        mPresenter.unpublish();
    }

    /**
     * Sends the first selected slot found. There is at most one, because of the selection rules in
     * initViews.
     */
    private void publishCourse(){
        if (mPresenter==null||headerView==null)return;
        List<PublishInto> data=courseAdapter.getData();
        String curseTime=null;
        for (int i=0;i<data.size();i++){
            PublishInto publishInto=data.get(i);
            if (publishInto.isSelected()){
                curseTime=AppUtils.getInstance().formatTime(publishInto.getStart_time());
                // Drops the last three characters of formatTime's output, so a 19-character string
                // becomes 16 characters.
                curseTime=curseTime.substring(0,curseTime.length()-3);
                break;
            }
        }
        // With no selected slot the user is prompted, and no request is made.
        if (TextUtils.isEmpty(curseTime)){
            ToastUtils.showToast("请选择要发布的课时");
            return;
        }
        Logger.debug(LOG_TAG,"publishCourse-->courseTime:"+curseTime);
        mPresenter.loadOrgOlderInfo(curseTime );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the header tabs and stops any running refresh spinner when the screen goes away.
        if (headerView!=null)headerView.clearTabs();
        if (refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void showErrorView(String code, String error) {
        // Closes any progress dialog, stops the refresh spinner if it is running, and shows the
        // error text as a toast.
        closeProgressDialog();
        if (refreshLayout!=null&&refreshLayout.isRefreshing()){
            // The spinner is stopped through post(), so the change happens on the view's message
            // queue.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        ToastUtils.showToast( error);

    }

    @Override
    public void showIdentityType(String identityType) {
        Logger.debug(LOG_TAG,"showIdentityType--identityType:"+identityType+",isRequstEnd:"+isRequestEnd );
    }

    @Override
    public void showLoadingView(String loadType) {
        // "0" means a list load and shows the refresh spinner, "1" means publishing, and "2" means
        // cancelling. Any other value shows nothing.
        if (loadType.equals("0")){
            if (refreshLayout!=null){
                // The start is posted only when the spinner is not already running.
                if (!refreshLayout.isRefreshing())refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        }else if ("1".equals(loadType)){
            showProgressDialog("发布中,请稍后...");
        }else if ("2".equals(loadType)){
            showProgressDialog("取消中,请稍后...");
        }

    }



    @Override
    public void showOrgOlderInfo(OrgOlder bean) {
        // Results that arrive after the screen has started finishing are ignored.
        if (isFinishing())return;
        closeProgressDialog();
        // The agency fee arrives as a string and is parsed to a number. A positive fee opens
        // payment with the fee and the order number, and onActivityResult handles request code 99.
        // A zero or negative fee skips payment.
        if (AppUtils.getInstance().parseDouble(bean.getAgency_fee())>0){
            Intent intent=new Intent(this,RechargeOrgActivity.class);
            intent.putExtra("course_fee",bean.getAgency_fee());
            intent.putExtra("order_sn",bean.getOrder_sn());
            startActivityForResult(intent,99);
        }else {
            LiveRouter.startActivityByName(PublishOrgSuccessActivity.class.getCanonicalName());
            finish();
        }
    }

    @Override
    public void showPublisError(String code, String error) {
        if (isFinishing())return;
        closeProgressDialog();
        ToastUtils.showToast( error);
    }

    @Override
    public void showPublishLists(List<PublishInto> result0,boolean b) {
        if (isFinishing())return;

        if (refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        closeProgressDialog();
        if (courseAdapter!=null){
            // The new list replaces all items, so the adapter's selection state is reset to none,
            // to match the fresh data.
            courseAdapter.setCourseType(0);
            courseAdapter.setNewData(result0);
            // The blank 62dp footer is added only once; the count check stops another one being
            // added on every reload.
            if (courseAdapter.getFooterLayoutCount()==0){
                View   footerView=new View(this);
                footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.getInstance().dpToPx(62)));
                courseAdapter.addFooterView(footerView);
            }
        }
        if (b)ToastUtils.showToast("发布成功！");

    }

    @Override
    public void showUnPublishSuccess() {
        // After a cancellation succeeds, the slot list is reloaded.
        if (isFinishing())return;
        closeProgressDialog();
        if(mPresenter!=null)mPresenter.unpublish();
    }

    @Override
    public void showWeeks(List<WeekInfo> weeks) {
       if (headerView!=null){
           // The header's tab weeks are then handed back to the presenter through saveWeeks.
           headerView.setTabs(weeks);

       }
        if (mPresenter!=null)mPresenter.saveWeeks(headerView.getTabWeeks());
    }




    /**
     * Asks for confirmation before cancelling a published slot. The dialog cannot be dismissed by
     * an outside touch or by the back key, and Submit passes identityType to loadIdentityType.
     */
    private void showCancelCourseDialog(final String identityType){
        ConfirmDialog.build(this)
                .setTitleText("取消课时")
                .setContentText("确定要取消此节已发布的课时吗？")
                .setCancelText("再想想")
                .setSubmitText("确定")
                .setSubmitTextColor(Color.parseColor("#47BBB0"))
                .setTouchOutsideCancelable(false)
                .setBackCancelable(false)
                .setDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onSubmit() {
                        if (mPresenter!=null)mPresenter.loadIdentityType(identityType);
                    }

                    @Override
                    public void onCancel() {

                    }


                }).show();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        if ( mPresenter != null) {
            mPresenter.unpublish();
        }
    }

}
