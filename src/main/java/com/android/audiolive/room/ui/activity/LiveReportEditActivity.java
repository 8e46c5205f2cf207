/*
 * Lets a teacher fill in, save and submit the practice report for the course whose id arrives as
 * the "cid" extra. A draft kept in the SQLite cache restores the form on open, and updateReport
 * saves it again from onDestroy. The presenter loads the course points and the paper list for the
 * RecyclerView. The recorder singleton reports status, progress and the finished file back through
 * the RecordListener methods. Submitting first uploads the recording through OssUploadManager;
 * only on upload success does submitReport send ratings, text, grade and the uploaded path. The
 * presenter answers with showPostSuccess, which deletes the draft and clears reportEditable, or
 * with showErrorView.
 */
package com.android.audiolive.room.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.adapter.RoomCourseAdapter;
import com.android.audiolive.room.bean.CoursePoint;
import com.android.audiolive.room.view.StudentGradleLayout;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.audio.CacheDirManager;
import app.download.model.ReportEditInfo;
import app.cache.sqlite.SqlLiteCacheManager;
import app.media.callback.RecordListener;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.TimeFormatter;
import app.util2.ToastUtils;
import app.permission.callback.PermissionCallback;
import app.ui.dialog.PermissionDialog;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.room.contract.CourseReportContract;
import app.course.feedback.CourseReportPresenter;
import app.manager.LiveRouter;
import app.upload.callback.OssUploadCallback;
import app.upload.manager.OssUploadManager;

import java.io.File;
import java.util.List;

public class LiveReportEditActivity extends BaseActivity<CourseReportPresenter> implements RecordListener, CourseReportContract.CourseReportView {

    /**
     * The record button's icon and label are swapped by onStatus; durationView shows either the
     * live recording time or the duration restored from a draft.
     */
    public ImageView recordImageView;
    public TextView durationView;
    public TextView recordTextView;
    public String courseId;//课程id
    public String audioPath;//录音文件路径
    /**
     * Only showPostSuccess clears this, so onDestroy's updateReport does not write back a draft
     * that was just deleted after a successful submit.
     */
    public boolean reportEditable = true;//练习单是否可以编辑
    /**
     * The adapter shows the course paper list from loadCoursePaper; dataChangeView is its empty
     * view and carries the loading, empty and error states, plus a retry that reloads only that
     * list.
     */
    public RoomCourseAdapter adapter;
    public DataChangeView dataChangeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_report_edit);
        courseId = getIntent().getStringExtra("cid");
        // Without a course id nothing can be loaded, cached or submitted, so the screen shows a
        // toast and quits before any presenter is created or request is made.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("预约课程ID为空!");
            finish();
            return;
        }
        mPresenter = new CourseReportPresenter();
        mPresenter.onAttach(this);
        // Two independent requests: the report info, which showReportInfo deliberately leaves
        // undisplayed, and the course paper list that feeds the adapter.
        mPresenter.loadReportInfo(courseId);
        mPresenter.loadCoursePaper(courseId);
        //设置录音
        AudioRecorder.getInstance().setMaxDuration(180 * 1000).setDirectory(CacheDirManager.getInstance().getRecordDir()).setStatusListener(this);
        // The recorder configured on the line above caps a take at 180 * 1000 = 180000 ms (three
        // minutes), writes into the cache record directory and calls back into this activity;
        // after that, any saved draft is loaded into the form.
        resetData();
    }

    /**
     * Refills the form from the draft saved by updateReport for this course; it does nothing when
     * the layout has no rating views or no draft exists.
     */
    private void resetData() {
        if (((RatingBarView) findViewById(R.id.rating_1)) == null) {
            return;
        }
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        ReportEditInfo reportEditInfo = SqlLiteCacheManager.getInstance().getReport(courseId);
        if (reportEditInfo == null) {
            return;
        }
        Logger.debug("BaseActivity", "resetData-->" + reportEditInfo.toString());
        RatingBarView rating1 = (RatingBarView) findViewById(R.id.rating_1);
        RatingBarView rating2 = (RatingBarView) findViewById(R.id.rating_2);
        RatingBarView rating3 = (RatingBarView) findViewById(R.id.rating_3);
        RatingBarView rating4 = (RatingBarView) findViewById(R.id.rating_4);
        RatingBarView rating5 = (RatingBarView) findViewById(R.id.rating_5);
        // Draft ratings are stored as strings written by intToString, so parseInt turns a stored
        // "4" back into a selected count of 4 for the matching bar.
        rating1.setSelectedCount(AppUtils.getInstance().parseInt(reportEditInfo.getRhythmControl()));
        rating2.setSelectedCount(AppUtils.getInstance().parseInt(reportEditInfo.getReadMusic()));
        rating3.setSelectedCount(AppUtils.getInstance().parseInt(reportEditInfo.getFingering()));
        rating4.setSelectedCount(AppUtils.getInstance().parseInt(reportEditInfo.getSitting()));
        rating5.setSelectedCount(AppUtils.getInstance().parseInt(reportEditInfo.getExpression()));
        ((EditText) findViewById(R.id.et_input)).setText(reportEditInfo.getContent());
        // The draft's audio file may no longer exist in the cache. In that case neither the
        // duration label nor audioPath is restored, and submitting will require a new recording.
        File file = new File(reportEditInfo.getAudioPath());
        if (file.exists() && file.isFile()) {
            Logger.debug("BaseActivity", "resetData-->" + file.getAbsolutePath());
            ((TextView) findViewById(R.id.tv_durtion)).setText(reportEditInfo.getDuration());
            audioPath = reportEditInfo.getAudioPath();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        //标题栏
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        // The title click routes to the main screen instead of only finishing this activity.
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                //返回首页
                LiveRouter.startActivityByName(MainActivity.class.getCanonicalName());
            }
        });
        //录音
        recordImageView = (ImageView) findViewById(R.id.image_record);
        durationView = (TextView) findViewById(R.id.tv_durtion);
        recordTextView = (TextView) findViewById(R.id.tv_record);
        EditText editText = (EditText) findViewById(R.id.et_input);
        // The input height is the screen width minus 72 dp; for example, a 1080 px wide screen at
        // density 3 gives 1080 - 216 = 864 px.
        editText.getLayoutParams().height = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(72);
        //按钮监听器
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_submit:
                        uploadAudioAndSubmit();
                        break;
                    case R.id.btn_cancel:
                        //停止播放所有声音
                        AudioPlayer.getInstance().stop();
                        //停止录音 并清除
                        AudioRecorder.getInstance().cancelRecord();
                        // The label is reset and audioPath cleared together: submit then refuses
                        // until a new recording finishes, and a draft saved now stores an empty
                        // path with "00:00".
                        durationView.setText("00:00");
                        audioPath = null;
                        break;
                    // This button toggles. A running recording is stopped; otherwise a new one can
                    // only start through the permission flow.
                    case R.id.btn_record:
                        //录音
                        if (AudioRecorder.getInstance().isRecording()) {
                            //停止录音
                            AudioRecorder.getInstance().stop();
                        } else {
                            //请求录音权限
                            requestRecordPermission();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
        findViewById(R.id.btn_record).setOnClickListener(listener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.user_report);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this, 1, false));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with no data; showCoursePaperps replaces the list each time the
        // papers load or reload.
        adapter = new RoomCourseAdapter(null);
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter != null) {
                    mPresenter.loadCoursePaper(courseId);
                }
            }
        });
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Teardown order matters. The player and recorder singletons are released, list data is
        // dropped and any pending upload is cancelled so its callback cannot submit for a closed
        // screen. The draft is saved last, from views that can still be looked up here.
        super.onDestroy();
        //释放播放器
        AudioPlayer.getInstance().release();
        //录音释放
        AudioRecorder.getInstance().release();
        //清空适配器数据
        if (adapter != null) {
            adapter.setNewData(null);
        }
        //取消上传
        OssUploadManager.getInstance(LiveReportEditActivity.this).cancel();
        //更新或保存编辑数据
        updateReport();
    }

    /**
     * 保存编辑中的练习单
     */
    private void updateReport() {
        // After a successful submit the cached draft has already been deleted, so no new one is
        // written.
        if (!reportEditable) {
            return;
        }
        if (findViewById(R.id.rating_1) == null || TextUtils.isEmpty(courseId)) {
            return;
        }
        RatingBarView rating1 = (RatingBarView) findViewById(R.id.rating_1);
        RatingBarView rating2 = (RatingBarView) findViewById(R.id.rating_2);
        RatingBarView rating3 = (RatingBarView) findViewById(R.id.rating_3);
        RatingBarView rating4 = (RatingBarView) findViewById(R.id.rating_4);
        RatingBarView rating5 = (RatingBarView) findViewById(R.id.rating_5);
        // Each bar's selected count is stored as a string, the form resetData parses back.
        int rating1Count = rating1.getSelectedCount();
        int rating2Count = rating2.getSelectedCount();
        int rating3Count = rating3.getSelectedCount();
        int rating4Count = rating4.getSelectedCount();
        int rating5Count = rating5.getSelectedCount();
        String content = ((EditText) findViewById(R.id.et_input)).getText().toString();
        String duration = ((TextView) findViewById(R.id.tv_durtion)).getText().toString();
        ReportEditInfo reportEditInfo = new ReportEditInfo();
        reportEditInfo.setCourseId(courseId);
        reportEditInfo.setRhythmControl(AppUtils.getInstance().intToString(rating1Count));
        reportEditInfo.setReadMusic(AppUtils.getInstance().intToString(rating2Count));
        reportEditInfo.setFingering(AppUtils.getInstance().intToString(rating3Count));
        reportEditInfo.setSitting(AppUtils.getInstance().intToString(rating4Count));
        reportEditInfo.setExpression(AppUtils.getInstance().intToString(rating5Count));
        // Empty text and audio path are stored as "" and an empty duration label as "00:00", so
        // stored fields are never null.
        reportEditInfo.setContent(TextUtils.isEmpty(content) ? "" : content);
        reportEditInfo.setAudioPath(!TextUtils.isEmpty(audioPath) ? audioPath : "");
        reportEditInfo.setDuration(TextUtils.isEmpty(duration) ? "00:00" : duration);
        // The write replaces or adds the draft for this course; its boolean result is only logged.
        boolean result = SqlLiteCacheManager.getInstance().insertOrUpdateReport(reportEditInfo);
        Logger.debug("BaseActivity", "updateReport-->reportEditInfo:" + reportEditInfo.toString() + "\nreportInfo:" + result + ",time:" + duration);
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // The permission request goes through the shared manager. This callback lists the
        // permission to ask for, supplies the tip for the settings prompt and receives the
        // outcome.
        RuntimePermissionManager.getInstance().launchPermissionActivity(getContext(), "1", new PermissionCallback() {

            @Override
            public void onPermissionResult(boolean success) {
                Logger.debug("BaseActivity", "onRequstPermissionResult-->success:" + success);
                // If permission is granted, recording starts. If it is refused, a dialog that
                // cannot be dismissed by cancel or outside touch asks again, and its confirm
                // re-enters this method.
                if (success) {
                    //开始录音
                    AudioRecorder.getInstance().startRecording(2);
                } else {
                    PermissionDialog.create(LiveReportEditActivity.this).cancelable(false).
                            setContent("发表语音评价需要录音权限").
                            canceledOnTouchOutside(false).
                            setListener(new PermissionDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    requestRecordPermission();
                                }
                            }).show();
                }
            }

            @Override
            public PermissionModel2[] getPermissions() {
                //录音权限
                PermissionModel2 permissionModel = new PermissionModel2(Manifest.permission.RECORD_AUDIO, "发表语音评价需要录音权限", 101);
                return new PermissionModel2[]{permissionModel};
            }

            @Override
            public String getTip() {
                return "发表语音评价需要录音权限,是否立即前往设置?";
            }
        });
    }

    /**
     * 提交课程练习单
     */
    private void uploadAudioAndSubmit() {
        //停止录音
        AudioRecorder.getInstance().stop();
        if (mPresenter == null) {
            return;
        }
        // The checks run in the order text, recording, grade; the first one that fails shows its
        // toast and nothing is uploaded. content and gradle are final, so the later upload
        // callback submits the values entered at tap time.
        final String content = ((EditText) findViewById(R.id.et_input)).getText().toString();
        final StudentGradleLayout gradleLayout = (StudentGradleLayout) findViewById(R.id.gradle_selected);
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入文字评价内容!");
            return;
        }
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.showToast("需要老师发表宝贵的语音点评！");
            return;
        }
        // A null grade from the layout means no student grade was ticked.
        final String gradle = gradleLayout.getGradle();
        if (gradle == null) {
            ToastUtils.showToast("请勾选学生等级！");
            return;
        }
        // The recording is uploaded first, under the "audio/" prefix. Only on success does
        // submission continue, using the first returned path as the oral evaluation. A failure
        // only shows its message and keeps the form, so tapping submit again uploads again.
        OssUploadManager.getInstance(LiveReportEditActivity.this).setCallback(new OssUploadCallback() {

            @Override
            public void onSuccess(UploadObjectInfo uploadObjectInfo, String msg) {
                Logger.debug("BaseActivity", "onSuccess-->MSG:" + msg + ",PATH:" + uploadObjectInfo.getPath().get(0) + ",HOST:" + uploadObjectInfo.getHost());
                //提交教学点评
                if (mPresenter != null) {
                    submitReport(uploadObjectInfo.getPath().get(0), content, gradle);
                }
            }

            @Override
            public void onFail(int i, String s) {
                Logger.debug("BaseActivity", "onFail-->code:" + i + ",errorMsg:" + s);
                ToastUtils.showToast(s);
            }

            @Override
            public void onStart() {
                Logger.debug("BaseActivity", "onStart-->:");
            }

            @Override
            public void onProgress(long i) {
                Logger.debug("BaseActivity", "onProgress-->progress:" + i);
            }
        }).upload(audioPath, "audio/");
    }

    @Override
    public void onFinish(String audioPath) {
        Logger.debug("BaseActivity", "onFinish-->audioPath:" + audioPath);
        this.audioPath = audioPath;
    }

    @Override
    public void onRecordProgress(final long currentSecond) {
        Logger.debug("BaseActivity", "onRecordProgress-->currentSecond:" + currentSecond);
        // Progress arrives in seconds and is converted to milliseconds for the formatter, e.g. 75
        // -> 75000. It is posted with runOnUiThread so the TextView is only touched on the main
        // thread, whichever thread calls back.
        if (durationView != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    durationView.setText(TimeFormatter.getInstance().formatDurationLong(currentSecond * 1000));
                }
            });
        }
    }

    @Override
    public void onStatus(int statusCode) {
        // Statuses 0 and 1 show the stop icon and label, 2 and 3 restore the record icon and
        // label, and any other code leaves the button unchanged.
        switch (statusCode) {
            case 0:
            case 1:
                if (recordImageView != null) {
                    recordImageView.setImageResource(R.drawable.ic_teach_audio_stop);
                }
                if (recordTextView != null) {
                    recordTextView.setText("停止");
                }
                break;
            case 2:
            case 3:
                if (recordImageView != null) {
                    recordImageView.setImageResource(R.drawable.ic_teach_audio_start);
                }
                if (recordTextView != null) {
                    recordTextView.setText("录音");
                }
                break;
        }
    }

    @Override
    public void showLoadingView(String searchCode) {
        // Tag "2" is the submit request and gets a blocking progress dialog; tag "1" shows loading
        // inside the list's empty view. Other tags show nothing.
        if ("2".equals(searchCode)) {
            //提交阶段
            showProgressDialog("提交中,请稍后...");
            return;
        }
        if ("1".equals(searchCode) && dataChangeView != null) {
            dataChangeView.showLoadingView();
        }
    }

    @Override
    public void showCoursePaperps(List<String> paperps) {
        // Resetting first clears any loading or error state left in the empty view by an earlier
        // attempt.
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.setNewData(paperps);
        }
    }

    @Override
    public void showCoursePoint(CoursePoint point) {
        // A response can arrive after the screen has started closing, so the point labels are only
        // filled in while it is still active.
        if (isFinishing()) {
            return;
        }
        //节奏
        ((TextView) findViewById(R.id.rhythm_control)).setText(point.getRhythm_control());
        //乐理
        ((TextView) findViewById(R.id.read_music)).setText(point.getRead_music());
        //指法
        ((TextView) findViewById(R.id.fingering)).setText(point.getFingering());
        //手势
        ((TextView) findViewById(R.id.gesture)).setText(point.getSitting());
        //音乐表情
        ((TextView) findViewById(R.id.expression)).setText(point.getExpression());
    }

    @Override
    public void showReportInfo(CourseReportInfo courseReportInfo) {
        /**
         * 课程评价编辑界面不显示已经评价内容
         */
    }

    /**
     * This runs only after the audio upload succeeds. It reads the ratings at this moment rather
     * than at tap time and sends each as a string with "" + count, e.g. 3 -> "3". The presenter
     * answers through showPostSuccess or showErrorView.
     */
    private void submitReport(String oralEvaluation, String review, String gradle) {
        if (isFinishing() || mPresenter == null) {
            return;
        }
        RatingBarView rating1 = (RatingBarView) findViewById(R.id.rating_1);
        RatingBarView rating2 = (RatingBarView) findViewById(R.id.rating_2);
        RatingBarView rating3 = (RatingBarView) findViewById(R.id.rating_3);
        RatingBarView rating4 = (RatingBarView) findViewById(R.id.rating_4);
        RatingBarView rating5 = (RatingBarView) findViewById(R.id.rating_5);
        int rating1Count = rating1.getSelectedCount();
        int rating2Count = rating2.getSelectedCount();
        int rating3Count = rating3.getSelectedCount();
        int rating4Count = rating4.getSelectedCount();
        int rating5Count = rating5.getSelectedCount();
        Logger.debug("BaseActivity", "submitReport-->rating1:" + rating1Count + ",rating2:" + rating2Count + ",rating3:" + rating3Count + ",rating4:" + rating4Count + ",rating5:" + rating5Count);
        CourseReportParams shareParams = new CourseReportParams();
        shareParams.setRhythm_control("" + rating1Count);
        shareParams.setRead_music("" + rating2Count);
        shareParams.setFingering("" + rating3Count);
        shareParams.setSitting("" + rating4Count);
        shareParams.setExpression("" + rating5Count);
        shareParams.setOral_evaluation(oralEvaluation);
        shareParams.setReview(review);
        shareParams.setGradle(gradle);
        mPresenter.submitReport(courseId, shareParams);
    }

    @Override
    public void complete() {
        /**do nothing*/
    }

    @Override
    public void showErrorView(String searchCode, String errorId, String errorMsg) {
        // The presenter passes (code, message, tag). A failed submit (tag "2") closes the submit
        // dialog and says why in a toast; a failed load shows in the list's error view.
        if ("2".equals(errorMsg)) {
            if (!isFinishing()) {
                closeProgressDialog();
                ToastUtils.showToast(errorId);
            }
            return;
        }
        showErrorView(searchCode, errorId);
    }

    @Override
    public void showErrorView(String errorId, String errorMsg) {
        // The error code "-2" turns the message into an empty state; any other code shows it with
        // a tap-to-retry suffix, whose refresh reloads only the paper list.
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        if (dataChangeView != null) {
            if (errorId.equals("-2")) {
                dataChangeView.showEmptyView(errorMsg);
            } else {
                dataChangeView.showErrorView(errorMsg + ",点击重试");
            }
        }
    }

    @Override
    public void showPostSuccess(CallResult callResult) {
        if (isFinishing()) {
            return;
        }
        // The draft is deleted and reportEditable is cleared before finish, so the updateReport
        // call in onDestroy does not recreate the draft. The success screen then opens with a
        // fixed title and message.
        closeProgressDialog();
        if (!TextUtils.isEmpty(courseId)) {
            boolean deleteReport = SqlLiteCacheManager.getInstance().deleteReportByCourse(courseId);
            Logger.debug("BaseActivity", "showPostSuccess-->删除陪练单记录结果：:" + deleteReport);
        }
        reportEditable = false;
        //提交成功的 跳转提交成功页面
        LiveRouter.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(), "title", "提交成功", "content", "您的陪练单已提交！");
        finish();
    }
}
