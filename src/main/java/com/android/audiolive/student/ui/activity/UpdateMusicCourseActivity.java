/*
 * Shows the music scores attached to one course in a three-column grid and lets the user add new
 * ones by photo, upload each image to object storage and then register it through the presenter.
 * In select mode ("1") the user can toggle scores and bind the chosen ids to the course. onCreate
 * reads the course id and mode flags from the intent, builds the views, then asks
 * MusicScorePresenter to load. The presenter answers through showLoadingView, showMusicScores,
 * showErrorView, showUploadSuccess and showBindSuccess. selectedMusicIds is the shared selection
 * state: the load refills it, item taps edit it, and getIndexByID, the submit-button styling and
 * the bind call all read it.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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

import app.permission.model.PermissionModel2;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.upload.contract.IdIndexLookup;
import app.upload.contract.MusicScoreContract;
import app.upload.presenter.MusicCoverUploadManager;
import app.course.presenter.MusicScorePresenter;
import app.upload.callback.OssUploadCallback;
import app.upload.manager.OssUploadManager;
import app.decoration.UniformSpacingDecoration;
import app.dialog2.ConfirmDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ImagePicker;
import app.util2.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateMusicCourseActivity extends TopBaseActivity implements MusicScoreContract.MusicScoreView, View.OnClickListener, IdIndexLookup {
    public static final String TAG = "UpdateMusicCourseActivity";

    public MusicScorePresenter presenter;

    public UploadCourseAdapter adapter;
    public ShapeTextView submitButton;
    public String courseId;
    /**
     * Only "1" makes capturePhoto pass setDisableCamera(true) to ImagePicker. Any other value,
     * including a missing extra that defaultIfEmpty turns into "0", leaves the camera enabled.
     */
    public String disableCamera;
    /**
     * The initializer is overwritten in onCreate by the "is_selected" extra and restored to "0"
     * only when that extra is null or empty. Every check compares against "0" or "1" explicitly.
     */
    public String selectMode = "0"; // 选择模式 0 是查看 1 是选中

    /**
     * Set only by finishWithResult after a successful bind, and read in onDestroy. Leaving by back
     * press therefore reports false to MusicCoverUploadManager.
     */
    public boolean finishRequested;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first load result or item tap. Its order is the load order followed by
     * later taps, and getIndexByID returns positions in this list.
     */
    public List<String> selectedMusicIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MusicScorePresenter();
        // The presenter is attached before any request so that its callbacks can reach this view.
        presenter.onAttach(this);

        courseId = getIntent().getStringExtra("cid");
        disableCamera = getIntent().getStringExtra("disable_camera");
        selectMode = getIntent().getStringExtra("is_selected");
        setContentView(R.layout.activity_upload_score);

        // getStringExtra yields null for an absent extra, so both flags are normalized here before
        // initViews reads selectMode.
        disableCamera = defaultIfEmpty(disableCamera);
        selectMode = defaultIfEmpty(selectMode);

        // The views are built before the id check, so an empty id still inflates the screen before
        // finish(). The return keeps loadMusicScore from running with no id.
        initViews();
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("课程ID为空！");
            finish();
            return;
        }
        //添加请求
        presenter.loadMusicScore(courseId);
    }

    private void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setTitle("");
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onMenuClick(View view) {
                // The title-bar menu starts the same camera-permission flow as the empty view's
                // start button.
                requestCameraPermission();
            }
        });
        submitButton = (ShapeTextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3)));
        recyclerView.setLayoutManager(new IndexGridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));

        adapter = new UploadCourseAdapter(null, this);
        // Edit mode in the adapter is switched on only in select mode.
        adapter.setEditMode("1".equals(selectMode));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The delete button's tag carries the whole MusicCourseInfo, and only its id is
                // sent to the presenter. The local list is not changed here.
                if (R.id.btn_delete == view.getId()) {
                    if (view.getTag() != null) {
                        MusicCourseInfo musicCourseinfo = (MusicCourseInfo) view.getTag();
                        if (null != presenter) {
                            presenter.removeMusicScore(musicCourseinfo.getId());
                        }
                    }
                } else if (R.id.btn_zoom == view.getId()) {
                    // The zoom button's tag carries a single paper string, which is previewed
                    // alone at index 0.
                    if (view.getTag() != null) {
                        String paper = (String) view.getTag();
                        ArrayList<String> images = new ArrayList<>();
                        images.add(paper);
                        MediaImagePreviewActivity.start(UpdateMusicCourseActivity.this, images, 0);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In select mode a tap flips the item's flag and mirrors it in selectedMusicIds.
                // For example, tapping a selected item with id "7" clears its flag and removes
                // "7", after which the grid and the submit button are refreshed.
                if ("1".equals(selectMode)) {
                    MusicCourseInfo musicCourseInfo = ((UploadCourseAdapter) UpdateMusicCourseActivity.this.adapter).getData().get(position);
                    musicCourseInfo.setSelected(!musicCourseInfo.isSelected());
                    updateSelectedIds(musicCourseInfo.getId(), musicCourseInfo.isSelected());
                    ((UploadCourseAdapter) UpdateMusicCourseActivity.this.adapter).notifyDataSetChanged();
                    updateSubmitButton();
                } else {
                    // In view mode every item's paper goes into the preview list in adapter order,
                    // so the tapped position opens the matching image.
                    List<MusicCourseInfo> musicCourseInfos = ((UploadCourseAdapter) UpdateMusicCourseActivity.this.adapter).getData();
                    ArrayList<String> scorePapers = new ArrayList<>();
                    for (MusicCourseInfo musicCourseInfo : musicCourseInfos) {
                        scorePapers.add(musicCourseInfo.getPaper());
                    }
                    MediaImagePreviewActivity.start(UpdateMusicCourseActivity.this, scorePapers, position);
                }
            }
        });
        //增加
        View footerView = new View(this);
        // Adds a blank 100dp footer after the last grid row.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(100)));
        adapter.addFooterView(footerView);

        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same course and replaces the whole list and
                // selection.
                presenter.loadMusicScore(courseId);
            }
        });
    }

    /**
     * Joins the selected ids with commas and drops the trailing one. For example, ["12","15"]
     * builds "12,15," and is trimmed to "12,15". Nothing is sent when the list is null or empty.
     */
    private void saveSelectedMusic() {
        if (null != selectedMusicIds && selectedMusicIds.size() > 0) {
            StringBuilder selectedMusicTexts = new StringBuilder();
            for (String selectedMusicText : selectedMusicIds) {
                selectedMusicTexts.append(selectedMusicText);
                selectedMusicTexts.append(",");
            }
            String courseMusicText = selectedMusicTexts.toString();
            if (courseMusicText.endsWith(",")) {
                courseMusicText = courseMusicText.substring(0, courseMusicText.length() - 1);
            }
            Logger.log(TAG, "courseMusicText:" + courseMusicText);
            presenter.bindMusicScore(courseId, courseMusicText);
        }
    }

    /**
     * Returns the position of id in selectedMusicIds. For example, with ["12","15"], "15" gives 1.
     * An empty id, a missing list or no match also return 0, so 0 cannot tell the first entry from
     * "not found".
     */
    @Override
    public int getIndexByID(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        if (null != selectedMusicIds && selectedMusicIds.size() > 0) {
            for (int i = 0; i < selectedMusicIds.size(); i++) {
                if (TextUtils.equals(id, selectedMusicIds.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // finishRequested is left false, so onDestroy reports no result.
        finish();
    }

    // 提交数据
    @Override
    public void onClick(View v) {
        // Only with at least one selected id does the button open a confirm dialog that shows the
        // count in highlighted HTML. "继续选择" just closes the dialog and "上传至课程" binds. With nothing
        // selected the tap does nothing, even though the button is still clickable.
        if (v.getId() == R.id.btn_submit) {
            // 处理提交数据信息
            if (null != presenter) {
                if (null != selectedMusicIds && selectedMusicIds.size() > 0) {
                    final String disclaim = "您当前选择了 <font color='#FB2967'>" + selectedMusicIds.size() + "</font> 张乐谱";
                    Spanned fromHtmlSpanned = AppUtils.getHtmlHelper().fromHtml(disclaim);
                    ConfirmDialog.build(this).setTitle("上传乐谱提示").setMessage(fromHtmlSpanned).setCancelText("继续选择").setSubmitText("上传至课程").setSubmitTextColor(Color.parseColor("#47BBB0")).setCancelable(false).setCanceledOnTouchOutside(false).setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onSubmit() {
                            saveSelectedMusic();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and nulled first, so the null checks in the click handlers and
        // upload callback stop further requests.
        if (null != presenter) {
            presenter.onDetach();
            presenter = null;
        }

        ImagePicker.getInstance().release();

        // Both the picker and the upload singletons are released here, which drops the listeners
        // that capturePhoto installed for this activity.
        OssUploadManager.getInstance(this).release();
        MusicCoverUploadManager.getInstance().notifyUploadResult(finishRequested);
    }

    @Override
    public void showUploadSuccess(MusicCourseInfo musicCourseInfo) {
        // The uploaded score is appended to the adapter's current data and the list is reset. Its
        // id is not added to selectedMusicIds here, so it counts toward submission only after a
        // tap or a reload.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast("1".equals(selectMode) ? "上传成功，请选择封面上传到课程" : "上传成功");
            if (null != adapter) {
                List<MusicCourseInfo> musicCourseinfos = adapter.getData();
                musicCourseinfos.add(musicCourseInfo);
                adapter.setNewData(musicCourseinfos);
            }
            //修改按钮状态
            updateSubmitButton();
        }
    }

    @Override
    public void showUploadSuccess(List<MusicCourseInfo> musicCourseInfos) {
    }

    @Override
    public void showBindSuccess(String msg) {
        // A successful bind is the only path that sets finishRequested before finishing.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast("上传乐谱成功!");
            finishWithResult();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is routed to onBackPressed. Repeats from a held key fall
        // through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoadingView(String tag) {
        // Tag "0" shows the pull-to-refresh spinner and is posted so that it applies even before
        // layout. Tags "1", "2" and "3" show a progress dialog for upload, delete and bind. Other
        // tags show nothing.
        if ("0".equals(tag)) {
            if (null != swipeRefreshLayout && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        } else if ("1".equals(tag)) {
            showProgressDialog("上传中,请稍后...");
        } else if ("2".equals(tag)) {
            showProgressDialog("删除乐谱中,请稍后...");
        } else if ("3".equals(tag)) {
            showProgressDialog("绑定乐谱到预约课程中...");
        }
    }

    @Override
    public void showErrorView(String tag, String msg) {
        if (!isFinishing()) {
            closeProgressDialog();
            // The spinner is stopped only while the refresh layout is on screen.
            if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
            // Tag "-2" is handled as "no scores". The empty view is created only once, and the list
            // and selectedMusicIds are cleared.
            if ("-2".equals(tag)) {
                if (adapter.getEmptyViewCount() == 0) {
                    PhotoSelectedView score_empty_view = new PhotoSelectedView(this);
                    score_empty_view.setTitle("当前课程您未上传乐谱");
                    score_empty_view.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                        @Override
                        public void onStart() {
                            requestCameraPermission();
                        }

                        @Override
                        public void onCollect() {
                        }
                    });
                    adapter.setEmptyView(score_empty_view);
                }
                adapter.setNewData(null);
                if (null != selectedMusicIds) {
                    selectedMusicIds.clear();
                }
                updateSubmitButton();
            } else {
                // Any tag other than "-2" just shows the presenter's message.
                ToastUtils.showToast(msg);
            }
        }
    }

    @Override
    public void showMusicScores(List<MusicCourseInfo> musicCoursInfos) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (null != swipeRefreshLayout && swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
            //初始化数据 乐谱数据
            if (null == selectedMusicIds) {
                selectedMusicIds = new ArrayList<>();
            }
            if (null != selectedMusicIds) {
                selectedMusicIds.clear();
            }
            for (MusicCourseInfo musicCourseInfo : musicCoursInfos) {
                musicCourseInfo.setSelected(true);
                selectedMusicIds.add(musicCourseInfo.getId());
            }
            if (null != adapter) {
                adapter.setNewData(musicCoursInfos);
            }
            updateSubmitButton();
        }
    }

    /**
     * remove(Object) drops only the first equal id. Because taps alternate the flag, each add is
     * normally matched by a later remove. RuntimeExceptions from the list are caught and only
     * printed.
     */
    private void updateSelectedIds(String id, boolean opt) {
        if (selectedMusicIds == null) {
            selectedMusicIds = new ArrayList<>();
        }
        try {
            if (opt) {
                selectedMusicIds.add(id);
            } else {
                selectedMusicIds.remove(id);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    //更新提交按钮的状态
    private void updateSubmitButton() {
        if (null != adapter && null != submitButton) {
            // In view mode the submit bar is always hidden. In select mode it appears only when
            // the grid holds at least one score.
            if ("0".equals(selectMode)) {
                findViewById(R.id.view_submit).setVisibility(View.GONE);
            } else {
                findViewById(R.id.view_submit).setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            }
            // The colors only signal whether anything is selected (green against grey); onClick is
            // what actually ignores an empty selection.
            boolean hasSelect = selectedMusicIds != null && selectedMusicIds.size() > 0;
            submitButton.setBackGroundColor(hasSelect ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
            submitButton.setBackGroundSelectedColor(hasSelect ? Color.parseColor("#24968b") : Color.parseColor("#D6D5D5"));
        }
    }

    private void finishWithResult() {
        // The flag must be set before finish() so that onDestroy reads true.
        finishRequested = true;
        finish();
    }

    private void requestCameraPermission() {
        // Requests CAMERA with request code 101. On grant it starts capturePhoto, and on denial it
        // only shows a toast. getTip supplies the text for sending the user to settings.
        RuntimePermissionManager.getInstance().requestPermission(getContext(), new PermissionCallback() {

            @Override
            public void onPermissionResult(boolean success) {
                Logger.log(TAG, "onRequstPermissionResult-->success:" + success);
                if (success) {
                    capturePhoto();
                } else {
                    ToastUtils.showToast("您拒绝了拍照权限！");
                }
            }

            @Override
            public PermissionModel2[] getPermissions() {
                return new PermissionModel2[]{
                        new PermissionModel2(Manifest.permission.CAMERA,
                                "上传乐谱需要照相机权限", 101),
                };
            }

            @Override
            public String getTip() {
                return "上传乐谱需要照相机权限,是否立即前往设置?";
            }
        });
    }

    private void capturePhoto() {
        //调用拍照的实现
        ImagePicker.getInstance().with(this).setCrop(false).setDisableCamera("1".equals(disableCamera)).setCompress(true).setListener(new ImagePicker.PickerListener() {

            @Override
            public void onPicked(File file) {
                Logger.log(TAG, "onOutFile-->:" + file.getAbsolutePath());
                //上传文件,文件路径,访问路径信息
                OssUploadManager.getInstance(UpdateMusicCourseActivity.this).setCallback(new OssUploadCallback() {
                    @Override
                    public void onProgress(long progress) {
                        Logger.log(TAG, "onProgress-->progress:" + progress);
                    }

                    @Override
                    public void onStart() {
                        Logger.log(TAG, "onStart-->:");
                    }

                    @Override
                    public void onSuccess(UploadObjectInfo uploadObjectInfo, String msg) {
                        Logger.log(TAG, "onSuccess-->MSG:" + msg + ",PATH:" + uploadObjectInfo.getPath().get(0) + ",HOST:" + uploadObjectInfo.getHost());
                        // Only the first returned path is used, and it is skipped when empty or
                        // when the activity is finishing.
                        if (!TextUtils.isEmpty(uploadObjectInfo.getPath().get(0)) && !isFinishing()) {
                            if (null != presenter) {
                                presenter.uploadMusicScore(uploadObjectInfo.getPath().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.log(TAG, "onFail-->code:" + code + ",errorMsg:" + error);
                    }
                }).upload(file.getAbsolutePath(), "images/papers/");
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger.log(TAG, "onError-->code:" + errorCode + ",errorMsg:" + msg);
            }
        }).start();
    }

    /**
     * Null and empty strings map to "0", and any other value is returned unchanged.
     */
    private String defaultIfEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "0";
        } else {
            return str;
        }
    }

}
