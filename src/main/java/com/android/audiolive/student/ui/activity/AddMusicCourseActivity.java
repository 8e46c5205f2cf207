/*
 * Shows a course's music score images in a three-column grid and lets the user upload new ones or,
 * in selection mode, toggle which scores to bind to the course. Intent extras set the course id,
 * the selection mode and whether the picker camera is disabled. The presenter loads scores and
 * reports back through the view callbacks. A new image goes through a runtime camera-permission
 * check, the image picker, an OSS upload and then presenter.uploadMusicScore. Selections are kept
 * in id lists that the submit dialog joins into one string for binding, and on destroy the chosen
 * scores or the upload flag are reported to MusicCoverUploadManager.
 */
package com.android.audiolive.student.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.android.audiolive.student.adapter.AddCourseAdapter;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog2.ConfirmDialog;
import app.util2.AppUtils;
import app.util2.ImagePicker;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.decoration.UniformSpacingDecoration;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.upload.contract.IdIndexLookup;
import app.upload.contract.MusicScoreContract;
import app.upload.presenter.MusicCoverUploadManager;
import app.course.presenter.MusicScorePresenter;
import app.upload.callback.OssUploadCallback;
import app.upload.manager.OssUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：课程乐谱的上传与选择
 */
public class AddMusicCourseActivity extends TopBaseActivity implements MusicScoreContract.MusicScoreView, View.OnClickListener, IdIndexLookup {
    public static final String TAG = "AddMusicCourseActivity";

    public AddCourseAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public MusicScorePresenter presenter;
    /**
     * Course id from the "cid" extra; the screen closes at once when it is empty.
     */
    public String courseId;

    /**
     * Ids of scores marked selected: refilled with every loaded id on each load and edited by item
     * taps. Its size is the count shown in the submit dialog, and its order sets getIndexByID
     * results.
     */
    public List<String> selectedPaperIds;
    /**
     * Refilled with the loaded ids on each load, alongside selectedPaperIds.
     */
    public List<String> tempPaperIds;
    /**
     * Ids toggled by user taps only, never by loading. It decides whether the submit button looks
     * enabled, whether submitting shows the dialog, and what onDestroy reports.
     */
    public List<String> tempSelectedIds;

    /**
     * From the "disable_camera" extra; "1" disables the camera in the image picker, and a missing
     * value becomes "0".
     */
    public String disableCamera;
    /**
     * Read from the "is_selected" extra. A value such as "2" shows the submit bar, because only
     * "0" hides it, yet taps still open the preview, because only "1" toggles items.
     */
    public String selectMode = "0";//"1"时为可选择乐谱模式
    public ShapeTextView submitButton;
    /**
     * Set only when binding succeeds; onDestroy reports it when no ids were toggled.
     */
    public boolean isUploaded;



    /**
     * Must run after setContentView, because every view is looked up by id. The refresh listener
     * also relies on presenter already existing.
     */
    private void initViews() {
        // 初始化标题
        CommentTitleView commentTitleView = (CommentTitleView) findViewById(R.id.title_view);
        commentTitleView.setTitle("");

        commentTitleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }

            @Override
            public void onMenuClick(View v) {
                // The title bar menu starts the upload flow by asking for camera permission first.
                checkCameraPermission();
            }
        });

        //初始化确定按钮
        submitButton = (ShapeTextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // 初始化RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Puts 3dp of spacing between cells in a three-column vertical grid.
        recyclerView.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(3.0F)));
        recyclerView.setLayoutManager(new IndexGridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL, false));
        adapter = new AddCourseAdapter(null, this);
        // Selection mode is read only once here, so selectMode must be set before initViews runs.
        adapter.setSelectionMode("1".equals(selectMode));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The zoom button carries the image URL as its tag and opens a one-image preview;
                // a missing tag does nothing.
                if (R.id.btn_zoom == view.getId()) {
                    if (view.getTag() != null) {
                        String tag = (String) view.getTag();
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(tag);
                        MediaImagePreviewActivity.start(AddMusicCourseActivity.this, urlList, 0);
                    }
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In selection mode a tap toggles the item. An item whose view tag says it is not
                // editable is left as is, while a null tag still allows the toggle. Both id lists
                // are updated before the redraw so the button colour matches the new state.
                if ("1".equals(selectMode)) {
                    MusicCourseInfo tag = (MusicCourseInfo) view.getTag();
                    if (tag != null && !tag.isEdit()) {
                        Logger.log(TAG, "onItemClick-->不允许参与交互");
                        return;
                    }
                    MusicCourseInfo musicCourseInfo = (MusicCourseInfo) AddMusicCourseActivity.this.adapter.getData().get(position);
                    boolean selected = musicCourseInfo.isSelected();
                    musicCourseInfo.setSelected(!selected);
                    updateSelected(musicCourseInfo.getId(), musicCourseInfo.isSelected());
                    updateTempSelected(musicCourseInfo.getId(), musicCourseInfo.isSelected());
                    AddMusicCourseActivity.this.adapter.notifyDataSetChanged();
                    updateSubmitButton();
                } else {
                    // Outside selection mode, every item's paper URL is collected so the preview
                    // opens at the tapped position and can page through all scores.
                    List<MusicCourseInfo> data = AddMusicCourseActivity.this.adapter.getData();
                    ArrayList<String> urlList = new ArrayList<>();
                    for (MusicCourseInfo item : data) {
                        urlList.add(item.getPaper());
                    }
                    MediaImagePreviewActivity.start(AddMusicCourseActivity.this, urlList, position);
                }

            }
        });
        // 设置默认RecyclerView底部ITEM
        View footView = new View(this);
        // Adds 100dp of blank footer space after the grid items.
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(100.0F)));
        adapter.addFooterView(footView);

        // 设置适配器
        recyclerView.setAdapter(adapter);

        // 初始化刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the course's scores through the presenter.
                presenter.loadMusicScore(courseId);
            }
        });
    }

    //维护一个选中数组，保存乐谱
    private void updateSelected(String id, boolean isSelected) {
        if (selectedPaperIds == null) {
            selectedPaperIds = new ArrayList<>();
        }
        // Selecting appends the id and deselecting removes its first equal entry, so a tap on and
        // then off leaves the list as it was. The list is created on first use.
        try {
            if (isSelected) {
                selectedPaperIds.add(id);
            } else {
                selectedPaperIds.remove(id);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same add and remove rule as updateSelected, applied to the list that only user taps change.
     */
    private void updateTempSelected(String id, boolean isSelected) {
        if (tempSelectedIds == null) {
            tempSelectedIds = new ArrayList<>();
        }
        try {
            if (isSelected) {
                tempSelectedIds.add(id);
            } else {
                tempSelectedIds.remove(id);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the selected ids with commas and drops the trailing one, e.g. [a, b] gives "a,b," then
     * "a,b", and asks the presenter to bind them to the course. With no ids nothing is sent.
     */
    private void saveMusicText() {
        if (selectedPaperIds != null && selectedPaperIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String item : selectedPaperIds) {
                builder.append(item).append(",");
            }
            String ids = builder.toString();
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            Logger.log(TAG, "courseMusicText:" + ids);
            presenter.bindMusicScore(courseId, ids);
        }
    }

    private void updateSubmitButton() {
        // Returns early until initViews has created the adapter and the button.
        if (adapter == null || submitButton == null) {
            return;
        }
        // The submit bar is hidden in view mode ("0"). In any other mode it is shown only while
        // the grid has items.
        if ("0".equals(selectMode)) {
            findViewById(R.id.view_submit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_submit).setVisibility(adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        }

        // Only the colours change: taps still reach onClick, which itself ignores submits when no
        // ids were toggled.
        boolean enable = tempSelectedIds != null && tempSelectedIds.size() > 0;
        submitButton.setBackGroundColor(enable ? Color.parseColor("#47BBB0") : Color.parseColor("#D6D5D5"));
        submitButton.setBackGroundSelectedColor(enable ? Color.parseColor("#24968b") : Color.parseColor("#D6D5D5"));
    }

    /**
     * Marks the binding as done before finishing so onDestroy can report it.
     */
    private void finishWithResult() {
        isUploaded = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes; the result is still reported from onDestroy.
        finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before initViews because the refresh listener and later
        // callbacks call it.
        presenter = new MusicScorePresenter();
        presenter.onAttach(this);
        courseId = getIntent().getStringExtra("cid");
        disableCamera = getIntent().getStringExtra("disable_camera");
        selectMode = getIntent().getStringExtra("is_selected");
        setContentView(R.layout.activity_upload_score);
        // Null or empty extras become "0", so the string comparisons below never see null.
        disableCamera = defaultIfEmpty(disableCamera);
        selectMode = defaultIfEmpty(selectMode);
        initViews();
        // With an empty course id the screen closes without loading; the return keeps
        // loadMusicScore from running with no id.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.show("课程ID为空！");
            finish();
            return;
        }
        presenter.loadMusicScore(courseId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and nulled so that later upload callbacks, which check
        // presenter for null, stop calling it.
        if (presenter != null) {
            presenter.onDetach();
            presenter = null;
        }
        // Clears the shared picker state and releases the shared upload manager.
        ImagePicker.getInstance().clear();
        OssUploadManager.getInstance(this).release();
        // If tempSelectedIds holds ids, only new copies are sent, carrying id, size and paper.
        // Otherwise only the upload flag is sent. Ids missing from the adapter data are skipped.
        // The order follows tempSelectedIds.
        if (tempSelectedIds != null && tempSelectedIds.size() > 0 && adapter != null) {
            List<MusicCourseInfo> data = adapter.getData();
            List<MusicCourseInfo> temp = new ArrayList<>();
            for (String item : tempSelectedIds) {
                Logger.log(TAG, "onDestroy-->tempPagerid:" + item);
                for (MusicCourseInfo curr : data) {
                    if (item.equals(curr.getId())) {
                        // Each match adds one copy. For example, tempSelectedIds [b, a] with data
                        // [a, b, c] sends copies of b and then a, and an id equal to several items
                        // sends one copy per match.
                        MusicCourseInfo a = new MusicCourseInfo();
                        a.setId(curr.getId());
                        a.setHeight(curr.getHeight());
                        a.setWidth(curr.getWidth());
                        a.setPaper(curr.getPaper());
                        temp.add(a);
                    }
                }
            }
            MusicCoverUploadManager.getInstance().notifyMusicCourses(temp);
        } else {
            MusicCoverUploadManager.getInstance().notifyUploadResult(isUploaded);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, so a held key does not finish twice; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Submitting needs a live presenter and at least one selected id.
            if (presenter == null)
                return;
            if (selectedPaperIds == null || selectedPaperIds.size() <= 0)
                return;

            // The confirm dialog appears only after the user has toggled something. Confirming
            // calls saveMusicText and cancelling keeps the screen open. Its count is the size of
            // selectedPaperIds, which includes loaded scores that were never tapped.
            if (tempSelectedIds != null && tempSelectedIds.size() > 0) {
                //显示弹框
                Spanned messageHtml = AppUtils.getHtmlHelper().fromHtml("您当前选择了 <font color='#FB2967'>" + selectedPaperIds.size() + "</font> 张乐谱");
                ConfirmDialog.create(this)
                        .setTitle("上传乐谱提示")
                        .setMessage(messageHtml)
                        .setNegativeText("继续选择")
                        .setPositiveText("上传至课程")
                        .setPositiveTextColor(Color.parseColor("#47BBB0"))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setShowCloseButton(false)
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                saveMusicText();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Maps null or empty to "0": an absent extra becomes "0", while "1" stays "1".
     */
    private String defaultIfEmpty(String src) {
        return TextUtils.isEmpty(src) ? "0" : src;
    }

    @Override
    public void showBindSuccess(String ids) {
        // Callbacks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.show("上传乐谱成功!");
        finishWithResult();
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        // Stopping the spinner is posted, like the start in showLoadingView, so the two run in the
        // order they were requested.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // Code "-2" shows a placeholder that invites an upload and clears the grid. The
        // placeholder is built only once, since the empty-view count is checked first. Any other
        // code just shows errorMsg.
        if ("-2".equals(errorCode)) {//占位图
            if (adapter.getEmptyViewCount() == 0) {
                PhotoSelectedView photoSelectedView = new PhotoSelectedView(this);
                photoSelectedView.setTitle("当前课程您未上传乐谱");
                photoSelectedView.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                    @Override
                    public void onStart() {
                        // The placeholder's start action opens the same permission and upload flow
                        // as the title menu.
                        checkCameraPermission();
                    }

                    @Override
                    public void onCollect() {

                    }

                });
                adapter.setEmptyView(photoSelectedView);
            }
            adapter.setNewData(null);
        } else {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void showLoadingView(String type) {
        // Type "0" shows the pull-to-refresh spinner unless it is already spinning. "1", "2" and
        // "3" each show a progress dialog with its own message, and any other type shows nothing.
        if ("0".equals(type)) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }

        } else if ("1".equals(type)) {
            showProgressDialog("上传中,请稍后...");
        } else if ("2".equals(type)) {
            showProgressDialog("删除乐谱中,请稍后...");
        } else if ("3".equals(type)) {
            showProgressDialog("绑定乐谱到预约课程中...");
        }

    }

    @Override
    public void showMusicScores(List<MusicCourseInfo> musicCourseInfos) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // Each load rebuilds both lists from scratch and marks every score selected, so loaded ids
        // count as selected without being tapped. tempSelectedIds is left unchanged.
        if (selectedPaperIds == null) {
            selectedPaperIds = new ArrayList<>();
        }
        if (tempPaperIds == null) {
            tempPaperIds = new ArrayList<>();
        }
        selectedPaperIds.clear();
        tempPaperIds.clear();
        //全部设置为默认选中
        for (MusicCourseInfo item : musicCourseInfos) {
            item.setSelected(true);
            selectedPaperIds.add(item.getId());
            tempPaperIds.add(item.getId());
        }

        if (adapter != null) {
            adapter.setNewData(musicCourseInfos);
        }

        updateSubmitButton();
    }

    @Override
    public void showUploadSuccess(List<MusicCourseInfo> musicCourseInfos) {

    }

    @Override
    public void showUploadSuccess(MusicCourseInfo musicCourseInfo) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.show("1".equals(selectMode) ? "上传成功，请选择封面上传到课程" : "上传成功");
        if (adapter != null) {
            List<MusicCourseInfo> temp = adapter.getData();
            temp.add(musicCourseInfo);
            adapter.setNewData(temp);
        }

        updateSubmitButton();
    }

    @Override
    public void complete() {

    }

    /**
     * Returns the position of sid in selectedPaperIds, or 0 when sid is empty, the list is empty
     * or sid is absent. For example, with [a, b, c], "c" gives 2 and "z" gives 0, the same as "a".
     */
    @Override
    public int getIndexByID(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return 0;
        }
        if (selectedPaperIds == null || selectedPaperIds.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < selectedPaperIds.size(); i++) {
            if (TextUtils.equals(sid, selectedPaperIds.get(i))) {
                return i;
            }
        }
        return 0;
    }

    private void checkCameraPermission() {
        // Requests the camera permission through the runtime manager. Only a grant opens the
        // picker; a refusal shows a toast.
        RuntimePermissionManager.getInstance().requestPermission(getContext(), new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean isSuccess) {
                Logger.log(TAG, "onRequstPermissionResult-->success:" + isSuccess);
                if (isSuccess) {
                    openImagePicker();
                } else {
                    ToastUtils.show("您拒绝了拍照权限！");
                }
            }

            @Override
            public PermissionModel2[] getPermissions() {
                PermissionModel2[] permissionModes = new PermissionModel2[]{
                        new PermissionModel2(Manifest.permission.CAMERA, "上传乐谱需要照相机权限", 0x65),
                };
                return permissionModes;
            }

            @Override
            public String getTip() {
                // Tip text handed to the permission manager along with the request.
                return "上传乐谱需要照相机权限,是否立即前往设置?";
            }
        });
    }

    private void openImagePicker() {
        // The picker shows no camera entry, disables the camera when disableCamera is "1", and
        // crops the chosen image before handing back a file.
        ImagePicker.getInstance().setContext(this).setShowCamera(false).setDisableCamera("1".equals(disableCamera)).setCrop(true).setPickerListener(new ImagePicker.PickerListener() {
            @Override
            public void onImagePicked(File outFile) {
                Logger.log(TAG, "onOutFile-->:" + outFile.getAbsolutePath());
                // The cropped file is uploaded under the "images/papers/" prefix. Only on success
                // does the first returned path go to presenter.uploadMusicScore.
                OssUploadManager.getInstance(AddMusicCourseActivity.this)
                        .setCallback(new OssUploadCallback() {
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
                                // An empty first path, a finishing activity or a detached
                                // presenter stops the flow here.
                                if (TextUtils.isEmpty(uploadObjectInfo.getPath().get(0)))
                                    return;
                                if (isFinishing()) {
                                    return;
                                }
                                if (presenter != null) {
                                    presenter.uploadMusicScore(uploadObjectInfo.getPath().get(0));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                // Upload failures are only logged; the user sees no message.
                                Logger.log(TAG, "onFail-->code:" + errorCode + ",errorMsg:" + errorMsg);
                            }
                        })
                        .upload(outFile.getAbsolutePath(), "images/papers/");
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Picker errors are likewise only logged.
                Logger.log(TAG, "onError-->code:" + code + ",errorMsg:" + errorMsg);
            }
        }).start();

    }
}
