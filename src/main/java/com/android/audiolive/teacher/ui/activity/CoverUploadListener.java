/*
 * Second step of the lesson upload chain, reacting to the cover image upload that
 * VideoUploadListener starts. On success it takes the cover's first remote path and the video's
 * remote path held here. When both are non-empty and the activity has a presenter, it submits the
 * lesson with the title, description and instrument id. A failure goes to the activity's error
 * view, and progress and start events are only logged.
 */
package com.android.audiolive.teacher.ui.activity;

import android.text.TextUtils;

import com.android.audiolive.upload.bean.UploadObjectInfo;

import app.publish.presenter.MicroClassPresenter;
import app.util2.Logger;
import app.upload.callback.OssUploadCallback;

public class CoverUploadListener implements OssUploadCallback {
    /**
     * Supplies the activity, title and description that were captured when the video upload began.
     */
    public final VideoUploadListener videoListener;
    /**
     * Remote path of the already uploaded video, taken from the first path VideoUploadListener
     * received.
     */
    public final String remoteVideoPath;

    public CoverUploadListener(VideoUploadListener videoListener, String remoteVideoPath) {
        this.videoListener = videoListener;
        this.remoteVideoPath = remoteVideoPath;
    }

    @Override
    public void onProgress(long progress) {
        Logger.debug("BaseActivity","onProgress-->progress:"+progress);
    }

    @Override
    public void onStart() {
        Logger.debug("BaseActivity","onStart-->:");
    }

    @Override
    public void onSuccess(UploadObjectInfo result, String msg) {
        // Only the first entry of the returned path list is used, so an empty list fails here
        // before any check runs.
        Logger.debug("BaseActivity","onSuccess-->MSG:"+msg+",PATH:"+result.getPath().get(0)+",HOST:"+result.getHost());
        String coverRemotePath=result.getPath().get(0);
        // Submission needs both remote paths; if either is empty, nothing is sent and no error is
        // shown.
        if (!TextUtils.isEmpty(remoteVideoPath) && !TextUtils.isEmpty(coverRemotePath)) {
            //上传封面和视频文件完成,开始提交微课
            if (videoListener.activity.getMicroPresenter() != null) {
                final MicroClassPresenter presenter=getUploadPresenter();
                if (presenter != null) {
                    presenter.uploadMicro(this.videoListener.title, videoListener.activity.getMusicId(), coverRemotePath,remoteVideoPath, this.videoListener.description);
                }
            }
        }
    }

    private MicroClassPresenter getUploadPresenter() {
        return videoListener.activity.getMicroPresenter();
    }

    /**
     * The activity shows the failure; the lesson is not submitted.
     */
    @Override
    public void onFail(int code, String errorMsg) {
        Logger.debug("BaseActivity","onFail-->code:"+code+",errorMsg:"+errorMsg);
        videoListener.activity.showErrorView(String.valueOf(code), errorMsg);
    }
}
