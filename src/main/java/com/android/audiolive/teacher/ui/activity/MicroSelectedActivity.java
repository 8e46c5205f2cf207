/*
 * Screen where a teacher picks a cover image, a video and an instrument, enters a title and
 * description, and submits a micro lesson. The shared click listener sets uploadType and calls
 * pickMedia, which stores the chosen local path in coverPath or videoPath and shows a preview.
 * Submitting runs confirmSubmit, then a confirmation dialog, then uploadMicro, which starts the
 * video upload. VideoUploadListener then uploads the cover, and CoverUploadListener hands
 * everything to the presenter through getMicroPresenter and getMusicId. uploadSuccess and
 * showErrorView are the view callbacks that end the flow, and both listeners also call
 * showErrorView directly on failure.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;

import app.dialog2.ConfirmDialog;
import app.dialog2.RoundOutlineProvider;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.publish.presenter.MicroClassPresenter;
import app.teacher.contract.MicroContract;
import app.util2.ImagePicker;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.upload.manager.OssUploadManager;

import java.io.File;
import java.util.List;

public class MicroSelectedActivity extends BaseActivity<MicroClassPresenter> implements MicroContract.MicroView {

    /**
     * Set by the click listener just before pickMedia reads it; any value other than 0 opens the
     * video picker.
     */
    public int uploadType = 0;//0-封面，1-视频
    /**
     * Loaded lazily from AppSessionManager the first time the instrument dialog opens, then reused
     * for later dialogs.
     */
    public List<InstrumentInfo> instruments;
    /**
     * Absolute local path from the image picker; confirmSubmit refuses to continue while it is
     * empty.
     */
    public String coverPath;
    /**
     * Absolute local path from the video picker; the upload chain starts with this file.
     */
    public String videoPath;
    public TextView musicTitleView;
    /**
     * CoverUploadListener reads this through getMusicId at submission. The instrument dialog writes
     * its choice here and on musicTitleView's tag.
     */
    public String musicId="1";

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                MicroSelectedActivity.this.finish();
            }
        });
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_upload_cover:
                        uploadType=0;
                        pickMedia();
                        break;
                    case R.id.btn_upload_video:
                        uploadType=1;
                        pickMedia();
                        break;
                    case R.id.btn_music:
                        showInstrumentDialog();
                        break;
                    case R.id.btn_submit:
                        confirmSubmit();
                        break;
                }
            }
        };
        findViewById(R.id.btn_upload_cover).setOnClickListener(listener);
        findViewById(R.id.btn_upload_video).setOnClickListener(listener);
        findViewById(R.id.btn_music).setOnClickListener(listener);
        findViewById(R.id.btn_submit).setOnClickListener(listener);

        // Label, field and tag get the same default id, because showInstrumentDialog reads the tag
        // to decide which entry to preselect.
        musicTitleView= (TextView) findViewById(R.id.title_music);
        musicTitleView.setText("小提琴");
        musicId="1";
        musicTitleView.setTag(musicId);
        // View outlines exist only from API 21, so older devices keep the default outline and
        // clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.btn_upload_cover).setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(3.0F)));
            findViewById(R.id.btn_upload_video).setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(3.0F)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_selected);
        // The presenter is created after setContentView and attached to this view;
        // CoverUploadListener skips submission while getMicroPresenter returns null.
        mPresenter = new MicroClassPresenter();
        mPresenter.onAttach(this);

    }

    @Override
    public void showMusicScores(List<MicroInfo> list) {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        closeProgressDialog();
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showLoadingView(String msg) {
        showProgressDialog("微课上传中完成中....");
    }

    @Override
    public void complete() {

    }

    @Override
    public void uploadSuccess() {
        closeProgressDialog();
        ToastUtils.show("上传成功");
        finish();
    }

    @Override
    public void deteleUploadSuccess() {

    }

    private void pickMedia(){
        if(uploadType==0){
            pickCoverImage();
        }else {
            pickVideo();
        }
    }

    /**
     * Image picker with camera allowed and compression on; on success it records the path, hides
     * the add icon and previews the image from coverPath, while errors only toast.
     */
    private void pickCoverImage() {
        //选择封面图片
        ImagePicker.getInstance()
                .withActivity(this)
                .setCrop(false)
                .setShowCamera(true)
                .setMimeType("image/*")
                .setCompress(true)
                .setListener(new ImagePicker.PickerListener() {
                    @Override
                    public void onSuccess(File file) {
                        final String path=file.getAbsolutePath();
                        Logger.debug("BaseActivity","updateCover-->path:"+path);
                        coverPath=path;
                        final ImageView startIcon= (ImageView) findViewById(R.id.ic_cover);
                        final View addIcon= findViewById(R.id.ic_cover_add);
                        addIcon.setVisibility(View.GONE);
                        ImageLoader2.getInstance().loadCover2(startIcon,getCoverPath());
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Logger.debug("BaseActivity","onError-->code:"+code+",errorMsg:"+errorMsg);
                        ToastUtils.show(errorMsg);
                    }
                })
                .start();
    }


    /**
     * Video picker with the same settings; on success it records videoPath, swaps the add icon for
     * a play icon and loads the video path into the preview view.
     */
    private void pickVideo(){
        //选择视频
        ImagePicker.getInstance()
                .withActivity(this)
                .setCrop(false)
                .setShowCamera(true)
                .setCompress(true)
                .setMimeType("video/*")
                .setListener(new ImagePicker.PickerListener() {
                    @Override
                    public void onSuccess(File file) {
                        final String path=file.getAbsolutePath();
                        Logger.debug("BaseActivity","updateVideo-->path:"+path);
                        videoPath=path;
                        final ImageView startIcon= (ImageView) findViewById(R.id.ic_video_cover);
                        final ImageView addIcon= (ImageView) findViewById(R.id.ic_video_cover_add);
                        addIcon.setImageResource(R.drawable.ic_micro_video_play);
                        ImageLoader2.getInstance().loadCover2(startIcon,getVideoPath());
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Logger.debug("BaseActivity","onError-->code:"+code+",errorMsg:"+errorMsg);
                        ToastUtils.show(errorMsg);
                    }
                })
                .start();
    }

    /**
     * Builds a single-choice list of instrument names and preselects the entry whose id equals
     * musicTitleView's tag. With ids "3","1","2" and tag "1", index 1 is preselected; with no
     * match the first entry is used, and with duplicate ids the last match wins.
     */
    private void showInstrumentDialog() {
        if(musicTitleView==null)return;
        // This local reads the tag and shadows the musicId field inside this method.
        final String musicId= (String) musicTitleView.getTag();
        int preSelectedId=0;
        if(instruments==null){
            instruments= AppSessionManager.getInstance().getInstruments();
        }
        String[] instrumentNames=new String[instruments.size()];
        for (int i = 0; i < instruments.size(); i++) {
            instrumentNames[i]=instruments.get(i).getName();
            if(!TextUtils.isEmpty(musicId)&&musicId.equals(instruments.get(i).getId())){
                preSelectedId=i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(MicroSelectedActivity.this)
                .setTitle("乐器选择")
                .setSingleChoiceItems(instrumentNames, preSelectedId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        // Label, tag and field are updated together so the next dialog preselects
                        // this choice and submission sends the same id.
                        if(musicTitleView!=null){
                            musicTitleView.setText(instruments.get(which).getName());
                            musicTitleView.setTag(instruments.get(which).getId());
                        }
                        MicroSelectedActivity.this.musicId = instruments.get(which).getId();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Checks video, cover, title and description in that order, stopping with a toast at the first
     * empty one. Only when all four are present does the non-cancelable confirmation appear;
     * confirming runs uploadMicro and the cancel callback closes the screen.
     */
    private void confirmSubmit() {
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.show("请选择视频文件");
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.show("请选视频封面文件");
            return;
        }
        final EditText editTitle = (EditText) findViewById(R.id.et_title);
        final String title = editTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请输入标题");
            return;
        }
        final EditText eidtConent = (EditText) findViewById(R.id.et_content);
        final String content = eidtConent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入视频描述");
            return;
        }
        Logger.debug("BaseActivity","submit-->mMicroVideoPath:"+ videoPath +"\nmMicroCoverPath:"+ coverPath +"\netTitle:"+editTitle+"\net_content:"+eidtConent);

        ConfirmDialog.create(MicroSelectedActivity.this)
                .setTitle(null)
                .setMessage("是否上传微课？")
                .setCancelText("取消")
                .setConfirmText("上传")
                .setConfirmColor(Color.parseColor("#47BBB0"))
                .setCancelable(false)
                .setOutsideCancelable(false)
                .setShowCancel(false)
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        uploadMicro();
                    }
                    @Override
                    public void onCancel() {
                        MicroSelectedActivity.this.finish();
                    }
                }).show();

    }

    /**
     * Reads title and description again from the fields instead of reusing the values
     * confirmSubmit checked, and hands them to VideoUploadListener. Only the video upload into
     * videos/vclasses/ starts here; the cover upload follows from that listener's success
     * callback.
     */
    private void uploadMicro() {
        final String title = ((EditText) findViewById(R.id.et_title)).getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请输入标题");
            return;
        }
        final String content = ((EditText) findViewById(R.id.et_content)).getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入视频描述");
            return;
        }
        OssUploadManager.with(this)
                .setCallback(new VideoUploadListener(this, title, content))
                .upload(videoPath,"videos/vclasses/");
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * The chosen instrument id, sent as instrument_id.
     */
    public String getMusicId(){
        return musicId;
    }

    /**
     * Read by CoverUploadListener when it submits the lesson after both uploads.
     */
    public MicroClassPresenter getMicroPresenter() {
        return mPresenter;
    }
}
