/*
 * Shows the signed-in user's music scores in a three-column grid and lets them add new ones or
 * attach chosen ones to a course. MusicScorePresenter does the loading, removing, saving and
 * binding, and answers through the view callbacks: showLoadingView, showMusicScores,
 * showErrorView, showUploadSuccess and showBindSuccess. A new score goes from the camera
 * permission request to the image picker, then to OssUploadManager, then to
 * presenter.updateMusicScore with the stored path. In selection mode, taps toggle ids in
 * selectedMusic and the submit dialog binds them to the course. A course-binding exit sets
 * uploadDone, which onDestroy reports to MusicCoverUploadManager, and an optional countdown forces
 * that exit when time runs out.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.index.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.student.adapter.UploadCourseAdapter;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.manager.AppSessionManager;
import app.contract.DataContract;
import app.course.presenter.MusicScorePresenter;
import app.decoration.UniformSpacingDecoration;
import app.dialog2.ConfirmDialog;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.upload.callback.OssUploadCallback;
import app.upload.contract.IdIndexLookup;
import app.upload.contract.MusicScoreContract;
import app.upload.manager.OssUploadManager;
import app.upload.presenter.MusicCoverUploadManager;
import app.util2.AppUtils;
import app.util2.ImagePicker;
import app.util2.Logger;
import app.util2.TimeFormatter;
import app.util2.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传课程乐谱(提交成功后退出当前页面)
 */
public class UploadMusicCourseActivity extends TopBaseActivity implements MusicScoreContract.MusicScoreView, View.OnClickListener, IdIndexLookup {
    /**
     * Tag passed to every Logger.d call in this activity.
     */
    public static final String TAG = "UploadMusicCourseActivity";
    public static final String CPURSE_MUSIC_KEY = "course_music_id";
    /**
     * Attached in onCreate, then detached and set to null in onDestroy, so callbacks reach it
     * through getPresenter and test it for null.
     */
    public MusicScorePresenter presenter;
    /**
     * Read from the "cid" extra and passed to bindMusicScore and to the cancel request.
     */
    public String courseId;
    public String teacher;
    public UploadCourseAdapter adapter;
    public ShapeTextView  submitButton;
    public CommentTitleView titleView;
    public String isSelected = "0";//是否是选择封面的课程(1是 0否)
    /**
     * Overwritten by the "is_down" extra in onCreate. A value of "1" starts the countdown, and
     * together with isSelected "1" it makes back show the cancel-course prompt.
     */
    public String isDown = "0";//为1时进入页面开始倒计时
    /**
     * When "1", back is handled in onBackPressed's first branch instead of finishing directly.
     */
    public String isMakeCourse;
    public String disableCamera;//为1时禁用相机
    /**
     * Ids in the order they were selected. It is created on the first toggle and emptied on every
     * full reload in showMusicScores.
     */
    public List<String> selectedMusic;//选中的乐谱
    /**
     * Set only by finishWithResult and read only in onDestroy, so a plain back exit or a cancelled
     * course reports false.
     */
    public boolean uploadDone;
    public SwipeRefreshLayout refreshLayout;
    //上传/选择乐谱倒计时
    public CountDownTimer countDownTimer;
    /**
     * (3 * 60 + 1) * 1000 = 181000 ms. With the 1000 ms tick interval in startTimer, the countdown
     * starts one second above three minutes.
     */
    public static final long COUNTDOWN_MILLIS = (3 * 60 + 1) * 1000;//3分钟 + 1秒

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is attached before anything else because initViews and the first load both
        // reach it.
        super.onCreate(savedInstanceState);
        presenter = new MusicScorePresenter();
        presenter.onAttach(this);
        courseId = getIntent().getStringExtra("cid");
        teacher = getIntent().getStringExtra("teacher");
        isSelected = getIntent().getStringExtra("is_selected");
        isDown = getIntent().getStringExtra("is_down");
        isMakeCourse = getIntent().getStringExtra("is_make_course");
        disableCamera = getIntent().getStringExtra("disable_camera");
        // Missing or empty extras become "0", so the later "1"/"0" comparisons see a definite
        // value. For example, with no "is_selected" extra, updateSubmitButton takes its "0" branch
        // and hides the submit bar.
        isDown = emptyToZero(isDown);
        isSelected = emptyToZero(isSelected);
        isMakeCourse = emptyToZero(isMakeCourse);
        disableCamera = emptyToZero(disableCamera);
        // The layout is set before initViews because initViews looks up its views. The load runs
        // last because its callbacks write into the adapter and refreshLayout that initViews
        // creates.
        setContentView(R.layout.activity_upload_score);
        initViews();
        presenter.loadMusicScores();
    }

    @Override
    public void finish() {
        // The countdown is stopped here, so its onFinish cannot fire after the page closes and
        // call finishWithResult a second time. This also restores the normal title.
        super.finish();
        ///结束页面时如果没有停止倒计时，则停止
        stopTimer();
    }

    private void initViews() {
        titleView = (CommentTitleView) findViewById(R.id.title_view);
        // The same title is restored by stopTimer and by the countdown's onFinish.
        titleView.setTitle("1".equals(isSelected) ? "选择乐谱上传至课程" : "我的乐谱");
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                //上传乐谱
                triggerCameraPermission(UploadMusicCourseActivity.this);
            }
        });
        submitButton = (ShapeTextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Items are spaced 3 dp apart in a vertical grid of 3 columns.
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3)));
        recyclerView.setLayoutManager(new IndexGridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        // Starts with no data; showMusicScores fills it after the first load.
        adapter = new UploadCourseAdapter(null, this);
        adapter.setEditMode("1".equals(isSelected));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The delete button's tag holds the MusicCourseInfo. Only its id goes to the
                // presenter, which reloads or reports through the view callbacks.
                if(R.id.btn_delete == view.getId()){
                    if(view.getTag() != null){
                        MusicCourseInfo musicCourseInfo = (MusicCourseInfo) view.getTag();
                        if(getPresenter(UploadMusicCourseActivity.this) != null){
                            getPresenter(UploadMusicCourseActivity.this).removeMusicScore(musicCourseInfo.getId());
                        }
                    }
                }else if(R.id.btn_zoom == view.getId()){
                    //放大乐谱
                    if(view.getTag() != null){
                        // The zoom button's tag holds the paper string, so the preview opens with
                        // that single image at index 0.
                        String paperResId = (String) view.getTag();
                        ArrayList<String> paperResIds = new ArrayList<>();
                        paperResIds.add(paperResId);
                        MediaImagePreviewActivity.start(UploadMusicCourseActivity.this, paperResIds, 0);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap flips the item's flag and mirrors it in selectedMusic.
                // The whole grid is then redrawn and the submit colours refreshed. The return
                // keeps the tap from also opening the preview.
                if("1".equals(getIsSelected(UploadMusicCourseActivity.this))){
                    //编辑模式
                    MusicCourseInfo musicCourseInfo = getAdapter(UploadMusicCourseActivity.this).getData().get(position);
                    musicCourseInfo.setSelected(!musicCourseInfo.isSelected());
                    setMusicSelected(UploadMusicCourseActivity.this, musicCourseInfo.getId(), musicCourseInfo.isSelected());
                    getAdapter(UploadMusicCourseActivity.this).notifyDataSetChanged();
                    refreshSubmitButton(UploadMusicCourseActivity.this);
                    return;
                }
                // Every item's paper is collected in list order, so the tapped position indexes
                // the same image. For example, tapping the third cell opens the preview at index 2
                // of the full list.
                List<MusicCourseInfo> musicCourseInfoList = getAdapter(UploadMusicCourseActivity.this).getData();
                ArrayList<String> paperResIds = new ArrayList<>();
                for (MusicCourseInfo musicCourseInfo : musicCourseInfoList) {
                    paperResIds.add(musicCourseInfo.getPaper());
                }
                MediaImagePreviewActivity.start(UploadMusicCourseActivity.this, paperResIds, position);
            }
        });
        // Adds a blank 100 dp footer below the last row of the grid.
        final View footerView = new View(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(100)));
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the list through the presenter, and showMusicScores or
                // showErrorView then stops the spinner.
                getPresenter(UploadMusicCourseActivity.this).loadMusicScores();
            }
        });
        // This runs at the end of initViews because startTimer changes titleView, which is
        // assigned above.
        if ("1".equals(isDown)) {
            //进入页面开始计时
            startTimer();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button reacts, and only while the presenter exists. With nothing
        // selected the click does nothing. Otherwise an HTML message shows the selected count,
        // cancel just closes the dialog, and confirm binds the selection.
        if (v.getId() == R.id.btn_submit && presenter != null) {
            if (selectedMusic != null && selectedMusic.size() > 0) {
                String text = "您当前选择了 <font color='#FB2967'>" + selectedMusic.size() + "</font> 张乐谱";
                Spanned spanned = AppUtils.getHtmlUtils().fromHtml(text);
                ConfirmDialog.create(this).setTitle("上传乐谱提示").setMessage(spanned).setCancelText("继续选择").setConfirmText("上传至课程").setConfirmColor(Color.parseColor("#47BBB0")).setConfirmBold(true).setTouchOutsideCancelable(false).setBackCancelable(false).setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        //提交选中的乐谱到课程
                        submitCourseMusic();
                    }
                }).show();
            }
        }
    }

    private void refreshSubmitButton(UploadMusicCourseActivity uploadMusicCourseActivity) {
        uploadMusicCourseActivity.updateSubmitButton();
    }

    /**
     * The submit bar is hidden outside selection mode, or when the list is empty. Its normal and
     * pressed colours are green only while at least one id is selected. For example, in selection
     * mode with 5 scores and none selected, the bar shows in grey.
     */
    private void updateSubmitButton() {
        if (adapter == null || submitButton == null) {
            return;
        }
        if ("0".equals(isSelected)) {
            findViewById(R.id.view_submit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_submit).setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        }
        boolean mHasData = selectedMusic != null && selectedMusic.size() > 0;
        submitButton.setBackGroundColor(mHasData ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
        submitButton.setBackGroundSelectedColor(mHasData ? Color.parseColor("#24968b") : Color.parseColor("#D6D5D5"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and set to null so that later callbacks see null. After that
        // the timer stops, the picker is released, uploads in progress are cancelled, and the
        // upload manager learns whether this screen ended with a result.
        if (presenter != null) {
            presenter.onDetach();
            presenter = null;
        }
        stopTimer();
        ImagePicker.getInstance().release();
        OssUploadManager.with(this).cancel();
        MusicCoverUploadManager.getInstance().notifyUploadResult(uploadDone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key goes through onBackPressed so its prompts apply. Repeats
        // from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // In course-making mode the page never closes directly. If something is selected, a toast
        // asks the user to press confirm. If nothing is selected, a dialog's confirm button leaves
        // with a result, setting uploadDone.
        if ("1".equals(isMakeCourse)) {
            if (selectedMusic != null && selectedMusic.size() > 0) {
                ToastUtils.show("请点击确定按钮上传乐谱至本节课程");
            } else {
                ConfirmDialog.create(this).setTitle("上传乐谱提示").setMessage("您未勾选乐谱上传，是否放弃乐谱上传？").setConfirmText("进入课堂").setCancelText("继续上传").setTouchOutsideCancelable(false).setBackCancelable(false).setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        finishWithResult(getCid(UploadMusicCourseActivity.this));
                    }
                }).show();
            }
            return;
        }
        //选择乐谱模式且已开启倒计时，退出前需要提醒
        if ("1".equals(isSelected) && "1".equals(isDown)) {
            // The labels are inverted here: the confirm text keeps the user on the page, and the
            // cancel text runs cancelCourse.
            ConfirmDialog.create(this).setTitle("取消课程提示").setMessage("您已经购买了在线课程，是否要取消课程？").setConfirmText("继续上传").setCancelText("取消课程").setTouchOutsideCancelable(false).setBackCancelable(false).setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    cancelCourse();
                }

                @Override
                public void onConfirm() {
                }
            }).show();
            return;
        }
        // Every other mode just closes, leaving uploadDone unchanged.
        finish();
    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String action, String message) {
        // The progress dialog and the pull spinner are stopped first. The spinner is stopped
        // through post, like the other spinner changes here. Action "-2" means an empty list: the
        // empty view is installed only once, because getEmptyViewCount is checked, and the grid is
        // cleared. Any other action just shows the message.
        if (!isFinishing()) {
            closeProgressDialog();
            if (refreshLayout != null && refreshLayout.isShown()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshLayout(UploadMusicCourseActivity.this).setRefreshing(false);
                    }
                });
            }
            if ("-2".equals(action)) {
                //内容为空
                if (adapter.getEmptyViewCount() == 0) {
                    PhotoSelectedView emptyView = new PhotoSelectedView(this);
                    // The empty view's start button begins the same upload chain as the title's
                    // right button.
                    emptyView.setTitle("暂无乐谱\n您还没有上传您的乐谱");
                    emptyView.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                        @Override
                        public void onStart() {
                            //上传乐谱
                            triggerCameraPermission(UploadMusicCourseActivity.this);
                        }

                        @Override
                        public void onCollect() {

                        }
                    });
                    adapter.setEmptyView(emptyView);
                }
                // Clears the grid so the empty view is displayed.
                adapter.setNewData(null);
            } else {
                ToastUtils.show(message);
            }
        }
    }

    @Override
    public void showLoadingView(String loadingMessage) {
        // "0" starts the pull spinner only if it is not already spinning, and shows no dialog.
        // "1", "2" and "3" show the upload, delete and bind progress dialogs. Any other value does
        // nothing.
        if ("0".equals(loadingMessage)) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshLayout(UploadMusicCourseActivity.this).setRefreshing(true);
                    }
                });
            }
            return;
        } else if ("1".equals(loadingMessage)) {
            showProgressDialog("上传中,请稍后...");
        } else if ("2".equals(loadingMessage)) {
            showProgressDialog("删除乐谱中,请稍后...");
        } else if ("3".equals(loadingMessage)) {
            showProgressDialog("绑定乐谱到预约课程中...");
        }
    }

    @Override
    public void showMusicScores(List<MusicCourseInfo> musicCourseInfoList) {
        // A full reload replaces every item, so the selected ids are cleared to match the new
        // data. The button is then recoloured from the now-empty selection.
        if (!isFinishing()) {
            closeProgressDialog();
            if (refreshLayout != null && refreshLayout.isShown()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshLayout(UploadMusicCourseActivity.this).setRefreshing(false);
                    }
                });
            }
            if (selectedMusic != null) {
                selectedMusic.clear();
            }
            if (adapter != null) {
                adapter.setNewData(musicCourseInfoList);
            }
            updateSubmitButton();
        }
    }

    @Override
    public void showUploadSuccess(List<MusicCourseInfo> musicCourseInfoList) {
        if (!isFinishing()) {
            closeProgressDialog();
            // The toast text depends on the mode. Unlike showMusicScores, this does not clear
            // selectedMusic, so ids chosen before the upload stay selected.
            ToastUtils.show("1".equals(isSelected) ? "上传成功，请选择封面上传到课程" : "上传成功");
            if (adapter != null) {
                adapter.setNewData(musicCourseInfoList);
            }
            updateSubmitButton();
        }
    }

    /**
     * The single-item result is ignored, and the list overload above drives the display.
     */
    @Override
    public void showUploadSuccess(MusicCourseInfo musicCourseInfo) {
    }

    @Override
    public void showBindSuccess(String courseId) {
        // Binding succeeded, so the page closes through finishWithResult, and onDestroy then
        // reports success.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.show("上传乐谱成功!");
            //结束当前Activity
            finishWithResult(courseId);
        }
    }

    //--------------------自己上传、选择乐谱,限时3分钟,开启课程---------------------------------------
    //倒计时结束后自动开始课程
    public void startTimer() {
        // Any earlier timer is cancelled first, so only one countdown runs. The title font shrinks
        // to 14 dp to fit the longer countdown text.
        stopTimer();
        if (titleView != null) {
            titleView.setTitleSize(ScreenUtils.getInstance().dpToPx(14));
        }
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onFinish() {
                // When time runs out, the normal title and its 18 dp size are restored, and the
                // page closes with a result, just as a completed binding does.
                if (getTitleView(UploadMusicCourseActivity.this) != null) {
                    getTitleView(UploadMusicCourseActivity.this).setTitle("1".equals(getIsSelected(UploadMusicCourseActivity.this)) ? "选择乐谱上传至课程" : "我的乐谱");
                    getTitleView(UploadMusicCourseActivity.this).setTitleSize(ScreenUtils.getInstance().dpToPx(18));
                }
                Logger.d(TAG, "onFinish-->" + "时间到，自动开始课程,IS_LIVE:" + getIsDown(UploadMusicCourseActivity.this));
                //过期直接进入课程
                finishWithResult(getCid(UploadMusicCourseActivity.this));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Called about once a second with the remaining milliseconds.
                Logger.d(TAG, "onTick-->" + "millisUntilFinished:" + millisUntilFinished);
                if (getTitleView(UploadMusicCourseActivity.this) != null) {
                    // The remaining time is formatted by TimeFormatter and wrapped in a red font
                    // tag inside the title text.
                    String title = "请上传乐谱," + "<font color='#FF4444'>" + TimeFormatter.getInstance().formatDurationShort(millisUntilFinished) + "</font>后开始课程";
                    getTitleView(UploadMusicCourseActivity.this).setTitle(title);
                }
            }
        };
        countDownTimer.start();
    }

    public void stopTimer() {
        // The timer is cancelled and cleared. Whenever titleView exists, the normal title and size
        // are then restored, whether or not a timer was running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (titleView != null) {
            titleView.setTitle("1".equals(isSelected) ? "选择乐谱上传至课程" : "我的乐谱");
            titleView.setTitleSize(ScreenUtils.getInstance().dpToPx(18));
        }
    }

    @Override
    public int getIndexByID(String musicScoreId) {
        // Returns the id's position in selection order. An empty id, an unselected id and an empty
        // selection all return 0. For example, with selection [a, b, c], "c" gives 2 and "x" gives
        // 0.
        if(TextUtils.isEmpty(musicScoreId)){
            return 0;
        }
        if(selectedMusic != null && selectedMusic.size() > 0){
            for(int i=0;i < selectedMusic.size();i++){
                if(TextUtils.equals(musicScoreId, selectedMusic.get(i))){
                    return i;
                }
            }
            return 0;
        }else{
            return 0;
        }
    }

    //--------------------------------------------------
    private String emptyToZero(String text) {
        // Turns null or "" into "0" and returns every other value unchanged.
        return TextUtils.isEmpty(text) ? "0" : text;
    }

    //------------------取消课程----------------------------------------------------
    private void cancelCourse() {
        // A progress dialog covers the request, which passes courseId to
        // AppSessionManager.fetchUserInfo. On success the page closes without setting uploadDone.
        // On error it stays open and shows the message.
        showProgressDialog("取消课程中...");
        AppSessionManager.getInstance().fetchUserInfo(courseId, new DataContract.Callback() {
            @Override
            public void onSuccess(Object data) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.show("已取消，可重新购买");
                    //同时结束当前Activity
                    finish();
                }
            }

            @Override
            public void onError(String action, String message) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ToastUtils.show(message);
                }
            }
        });
    }

    //---------------------上传乐谱---------------------------------------------

    /**
     * 触发相机权限
     */
    private static void triggerCameraPermission(UploadMusicCourseActivity uploadMusicCourseActivity) {
        // This and the other static helpers below just forward to the given activity's fields or
        // methods; the listeners above call them with the outer instance.
        uploadMusicCourseActivity.requestCameraPermission();
    }

    /**
     * 获取presenter
     */
    private static MusicScorePresenter getPresenter(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.presenter;
    }

    /**
     * 获取is_down参数
     */
    private static String getIsDown(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.isDown;
    }

    /**
     * 获取课程ID
     */
    private static String getCid(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.courseId;
    }

    /**
     * 获取标题栏
     */
    private static CommentTitleView getTitleView(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.titleView;
    }


    /**
     * 是否是选择封面
     */
    private static String getIsSelected(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.isSelected;
    }

    /**
     * 获取乐谱适配器
     */
    private static UploadCourseAdapter getAdapter(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.adapter;
    }

    /**
     * 获取刷新布局
     */
    private static SwipeRefreshLayout getRefreshLayout(UploadMusicCourseActivity uploadMusicCourseActivity) {
        return uploadMusicCourseActivity.refreshLayout;
    }

    /**
     * 打开图片选择
     */
    private static void openImagePicker(UploadMusicCourseActivity uploadMusicCourseActivity) {
        uploadMusicCourseActivity.openImageCropper();
    }

    /**
     * 设置乐谱是否选中
     */
    private static void setMusicSelected(UploadMusicCourseActivity uploadMusicCourseActivity, String musicId, boolean isSelected) {
        uploadMusicCourseActivity.updateSelectedMusic(musicId, isSelected);
    }


    //---------------------申请相机权限--------------------------------------------
    private void requestCameraPermission() {
        // Asks for the camera permission only. If it is granted the image picker opens; if it is
        // refused a toast is shown.
        RuntimePermissionManager.getInstance().requestPermission(getContext(), new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean isSuccess) {
                Logger.d(TAG, "onRequstPermissionResult-->success:" + isSuccess);
                if (isSuccess) {
                    //允许使用相机权限
                    openImagePicker(UploadMusicCourseActivity.this);
                } else {
                    ToastUtils.show("您拒绝了拍照权限！");
                }
            }

            @Override
            public PermissionModel2[] getPermissions() {
                // A single CAMERA entry with its rationale text and request code 101.
                return new PermissionModel2[]{
                        new PermissionModel2(Manifest.permission.CAMERA, "上传乐谱需要照相机权限", 101)
                };
            }

            @Override
            public String getTip() {
                return "上传乐谱需要照相机权限,是否立即前往设置?";
            }
        });
    }

    private void openImageCropper() {
        // Picks one image with cropping on, and turns the camera off when disableCamera is "1".
        // The picked file is uploaded under the "images/papers/" prefix.
        ImagePicker.getInstance().with(this).setMultiMode(false).setDisableCamera("1".equals(disableCamera)).setCrop(true).setListener(new ImagePicker.PickerListener() {
            @Override
            public void onImagePicked(File paperFile) {
                Logger.d(TAG, "onOutFile-->:" + paperFile.getAbsolutePath());
                OssUploadManager.with(UploadMusicCourseActivity.this).setCallback(new OssUploadCallback() {
                    @Override
                    public void onProgress(long progress) {
                        Logger.d(TAG, "onProgress-->progress:" + progress);
                    }

                    @Override
                    public void onStart() {
                        Logger.d(TAG, "onStart-->:");
                    }

                    @Override
                    public void onSuccess(UploadObjectInfo objectInfo, String msg) {
                        Logger.d(TAG, "onSuccess-->MSG:" + msg + ",PATH:" + objectInfo.getPath().get(0) + ",HOST:" + objectInfo.getHost());
                        // The first returned path is saved only if it is non-empty, the page is
                        // still open, and the presenter is still attached. Upload and picker
                        // failures are only logged.
                        if (!TextUtils.isEmpty(objectInfo.getPath().get(0)) && !isFinishing() && getPresenter(UploadMusicCourseActivity.this) != null) {
                            getPresenter(UploadMusicCourseActivity.this).updateMusicScore(objectInfo.getPath().get(0));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d(TAG, "onFail-->code:" + errorCode + ",errorMsg:" + errorMsg);
                    }
                }).upload(paperFile.getAbsolutePath(), "images/papers/");
            }

            @Override
            public void onError(int code, String errorMsg) {
                Logger.d(TAG, "onError-->code:" + code + ",errorMsg:" + errorMsg);
            }
        }).start();
    }

    //----------------选中乐谱上传到预约课程-------------------------------------------
    private void submitCourseMusic() {
        // Joins the ids in selection order and drops the trailing comma. For example, [12, 7]
        // builds "12,7," and then "12,7". The presenter is not checked here because onClick checks
        // it before the dialog appears.
        if (selectedMusic != null && selectedMusic.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String musicId : selectedMusic) {
                stringBuilder.append(musicId);
                stringBuilder.append(",");
            }
            String courseMusicText = stringBuilder.toString();
            if (courseMusicText.endsWith(",")) {
                courseMusicText = courseMusicText.substring(0, courseMusicText.length() - 1);
            }
            Logger.d(TAG, "courseMusicText:" + courseMusicText);
            presenter.bindMusicScore(courseId, courseMusicText);
        }
    }

    private void updateSelectedMusic(String musicId, boolean isSelected) {
        // The list is created on the first toggle. Selecting appends the id, and deselecting
        // removes its first equal entry. Because each tap flips the item's flag, an id is added
        // and removed alternately.
        if (selectedMusic == null) {
            selectedMusic = new ArrayList<>();
        }
        try {
            if (isSelected) {//选中
                selectedMusic.add(musicId);
            } else {//取消选中
                selectedMusic.remove(musicId);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    //---------------完成--------------------------------------
    private void finishWithResult(String courseId) {
        // uploadDone is set before finish so that onDestroy reports a result. The courseId
        // argument is not read.
        uploadDone = true;
        finish();
    }
}
