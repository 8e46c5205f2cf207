/*
 * First step of the lesson upload chain, created by MicroSelectedActivity.uploadMicro with the
 * entered title and description. When the video upload returns a non-empty first remote path, it
 * uploads the activity's coverPath into images/covers/. It passes itself and that path to
 * CoverUploadListener, which reads the activity, title and description from these fields. A
 * failure is shown through the activity, and progress and start events are only logged.
 */
package com.android.audiolive.teacher.ui.activity;

import android.text.TextUtils;

import com.android.audiolive.upload.bean.UploadObjectInfo;

import app.util2.Logger;
import app.upload.callback.OssUploadCallback;
import app.upload.manager.OssUploadManager;

public class VideoUploadListener implements OssUploadCallback {
    public final MicroSelectedActivity activity;
    public final String title, description;

    public VideoUploadListener(MicroSelectedActivity activity, String title, String description) {
        this.activity = activity;
        this.title = title;
        this.description = description;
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
        Logger.debug("BaseActivity","onSuccess-->MSG:"+msg+",PATH:"+result.getPath().get(0)+",HOST:"+result.getHost());
        String videoRemotePath=result.getPath().get(0);
        // With an empty remote path, the chain stops silently and no error is shown.
        if (!TextUtils.isEmpty(videoRemotePath)) {
            //开始上传封面
            OssUploadManager.with(activity)
                    .setCallback(new CoverUploadListener(this, videoRemotePath))
                    .upload(activity.getCoverPath(),"images/covers/");
        }
    }

    /**
     * The activity shows the failure; the chain stops here.
     */
    @Override
    public void onFail(int code, String errorMsg) {
        Logger.debug("BaseActivity","onFail-->code:"+code+",errorMsg:"+errorMsg);
        activity.showErrorView(String.valueOf(code), errorMsg);
    }
}
