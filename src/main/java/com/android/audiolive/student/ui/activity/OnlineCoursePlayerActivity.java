/*
 * Plays one micro-course video full screen, then handles the paid-access flow and favouriting
 * around it. The intent's "course_data" parcel goes to loadCourseData, which asks the presenter
 * for video details. The reply arrives in showMicrosVideoDetails, which stores the details, shows
 * the intro and starts playback, or in showMicrosVideoDetailsError, which by error code opens
 * recharge, closes the screen or offers a purchase. A purchase runs through buyCourse, which
 * re-requests the details on success, and a recharge that returns 100 retries buyCourse. The saved
 * coursePath lets onResume replay after onStop released the player, and the tracking flag stops
 * player progress from overwriting a seek-bar drag.
 */
package com.android.audiolive.student.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.view.OnlineCourseVideoController;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.view.VideoPlayerTrack;

import app.upload.contract.MicrosVideoContract;
import app.course.presenter.CourseDetailPresenter;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.contract.DataContract;
import app.ui.dialog.TipsDialog;
import app.dialog2.ConfirmDialog;
import app.util2.AppUtils;
import app.util2.TimeFormatter;
import app.util2.ToastUtils;
import video.gesture.PlayerStateListener;
import video.gesture.VideoGestureAdapter;
import app.util2.Logger;

/**
 * 在线微课视频播放页
 */
public class OnlineCoursePlayerActivity extends BaseActivity<CourseDetailPresenter> implements MicrosVideoContract.MicrosVideoView {

    /** RechargeLiteActivity answers 100 once the recharge is paid; the purchase then goes on. */
    public static final int REQUEST_RECHARGE = 99;

    /**
     * Only the recharge request answered with result 100 retries the purchase; a cancelled or
     * failed recharge leaves the screen unchanged and requests nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECHARGE && resultCode == 100) {
            buyCourse();
        }
    }
    public final static String TAG = "OnlineCoursePlayerActivity";

    /**
     * Built in initViews; onResume plays and onStop releases the player, while onDestroy releases
     * the whole view.
     */
    private VideoPlayerTrack videoTrack;
    private OnlineCourseVideoController courseVideoController;
    //课程数据及微课视频详情
    private CourseDataItem courseData;
    /**
     * Stays null until the first successful showMicrosVideoDetails, so the make-course button and
     * the gesture callbacks that read it do nothing before then.
     */
    private MicrosCourseVideoDetails courseVideoDetails;
    //视频地址
    private String coursePath;

    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressSeekBar;
    /**
     * True while the user drags the seek bar; onProgress then skips the bar and the current-time
     * label, so player ticks don't snap the thumb back mid-drag.
     */
    private boolean tracking;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video_player);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter must be attached before loadCourseData runs, because that call ends in
        // requestMicrosVideoDetails, whose null check would otherwise skip the first request.
        mPresenter = new CourseDetailPresenter();
        mPresenter.onAttach(this);
        // If the intent has no course data, this shows a toast and finishes instead of loading.
        loadCourseData(getIntent());
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy while the view is still usable; the
        // screen-on flag and controller details are cleared afterwards.
        if (videoTrack != null) {
            videoTrack.release();
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (courseVideoController != null) {
            courseVideoController.clearDetails();
        }
        // Resetting both progress layers leaves the bar empty if the view is reused.
        if(progressSeekBar != null){
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces courseData and requests its details; an intent without
        // "course_data" finishes the activity even while a video is playing.
        loadCourseData(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume coursePath is still empty, so nothing plays until the details arrive
        // and startPlayer sets the path.
        if (!TextUtils.isEmpty(coursePath) && videoTrack != null) {
            videoTrack.play(coursePath);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // coursePath is kept, so the next onResume calls play with the same path again.
        if (!TextUtils.isEmpty(coursePath) && videoTrack != null) {
            videoTrack.releasePlayer();
        }
    }

    @Override
    public void initViews() {
        // Opens MakeCourseActivity with the teacher's id, instrument, avatar and name from the
        // loaded details; before the details arrive a click does nothing.
        findViewById(R.id.btn_make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseVideoDetails != null) {
                    LiveRouter.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(), "teacher", courseVideoDetails.getUserid(),
                            "instrument_id", courseVideoDetails.getInstrument_id(), "avatar", courseVideoDetails.getAvatar(),
                            "nickname", courseVideoDetails.getTrue_name());
                }
            }
        });

        courseVideoController = (OnlineCourseVideoController) findViewById(R.id.video_controller);
        courseVideoController.setFunctionListener(new OnlineCourseVideoController.OnlineCourseListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onCollectDetailed(String userId, String instrumentId, String avatar, String nickname) {
                Logger.d(TAG, "onMakeCourse-->userid:" + userId + ",instrumentId:" + instrumentId + ",avatar:" + avatar + ",nickName:" + nickname);
                LiveRouter.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(), "teacher", userId,
                        "instrument_id", instrumentId, "avatar", avatar,
                        "nickname", nickname);
            }

            @Override
            public void onCollect(String userId, String courseId, String state) {
                Logger.d(TAG, "onCollectCourse-->userid:" + userId + ",courseid:" + courseId + ",state:" + state);
                /***防止未加载完毕，所有没有初始化mPresenter该错误***/
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    // The controller reports "0" for not yet collected and "1" for collected; any
                    // other state sends no request. The star only changes later, in
                    // showCollectResult or showUnCollectResult.
                    if ("0".equals(state)) {
                        //未收藏,收藏微课
                        mPresenter.collectVideo(courseId);
                    } else if ("1".equals(state)) {//已收藏,取消收藏
                        mPresenter.uncollectVideo(courseId);
                    }
                }
            }
        });

        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setLoop(true);
        PlayerVideoController videoController = new PlayerVideoController(this);
        videoController.setControllerStyle(4);
        videoTrack.setController(videoController, true);
        // A click toggles playback. The callback logged as a left swipe opens the teacher's
        // details, and the one logged as a right swipe opens the teacher's course list; both need
        // loaded details.
        videoTrack.setViewTouchListener(new VideoGestureAdapter() {
            @Override
            public void onViewClicked(View view) {
                Logger.d(TAG, "onSingleClick");
                videoTrack.togglePlayback();
            }

            @Override
            public void onViewShown(View view) {
                Logger.d(TAG, "onDoubleClick");
            }

            @Override
            public void onStart() {
                Logger.d(TAG, "onLeftSwipe");
                if (courseVideoDetails != null) {
                    Intent intent = new Intent(OnlineCoursePlayerActivity.this, AnchorDetailsActivity.class);
                    intent.putExtra("id", courseVideoDetails.getUserid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.screen_right_in, 0);
                }
            }

            @Override
            public void onStop() {
                Logger.d(TAG, "onRightSwipe");
                if (courseVideoDetails != null) {
                    Intent intent = new Intent(OnlineCoursePlayerActivity.this, AnchorCoursesActviity.class);
                    intent.putExtra("teacher", courseVideoDetails.getUserid());
                    intent.putExtra("name", courseVideoDetails.getTrue_name());
                    startActivity(intent);
                    overridePendingTransition(R.anim.screen_left_in, 0);
                }
            }
        });

        progressSeekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);

        videoTrack.setVideoPlayerListener(new PlayerStateListener() {

            @Override
            public void onPrepared() {
                // The seek area appears only once the player is prepared, so no one can drag it
                // before a duration exists.
                findViewById(R.id.view_seek_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion() {
                //播放完成,进度条置满
                if (null != progressSeekBar) {
                    // The bar works in percent, so 100 means full.
                    progressSeekBar.setProgress(100);
                }
            }

            @Override
            public void onBufferUpdate(int progress) {
                if (null != progressSeekBar) {
                    progressSeekBar.setSecondaryProgress(progress);
                }
            }

            @Override
            public void onProgress(long progress, long duration) {
                if (!tracking) {
                    if (progressSeekBar != null) {
                        // Scales the position to the bar's 0–100 range: progress 30000 with
                        // duration 120000 gives 0.25 × 100 = 25.
                        progressSeekBar.setProgress((int) ((progress * 1f / duration) * 100));
                        if (currentTimeView != null) {
                            currentTimeView.setText(TimeFormatter.getInstance().formatDurationColon(progress));
                        }
                    }
                }
                // The total time is refreshed on every tick, even during a drag, since the drag
                // does not change it.
                if (totalTimeView != null) {
                    totalTimeView.setText(TimeFormatter.getInstance().formatDurationColon(duration));
                }
            }

            @Override
            public void onStatus(int status) {
                Logger.d(TAG, "onStatus-->event:" + status);
            }

            @Override
            public void onError(int eventCode) {
                Logger.d(TAG, "onError-->errorCode:" + eventCode);
                // An error clears the time label and both bar layers, so the old position is not
                // left on screen.
                if (currentTimeView != null) {
                    currentTimeView.setText("00:00");
                }
                if (progressSeekBar != null) {
                    progressSeekBar.setProgress(0);
                    progressSeekBar.setSecondaryProgress(0);
                }
            }

            @Override
            public void onReplay() {
                //重新获取微课视频详情
                requestMicrosVideoDetails();
            }
        });
        videoTrack.setLoop(true);

        currentTimeView = (TextView) findViewById(R.id.asmr_current);
        totalTimeView = (TextView) findViewById(R.id.asmr_total);
        // Both labels start at zero until the first progress tick replaces them.
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        progressSeekBar = (SeekBar) findViewById(R.id.asmr_bottom_seek_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the label: progress 40 with duration 200000 gives
                // 40 × 200000 / 100 = 80000, which is then formatted.
                if (currentTimeView != null && fromUser) {
                    long durtion = videoTrack.getDurtion();
                    // Before the player is prepared the duration may be 0, and this guard then
                    // leaves the label alone.
                    if (durtion > 0) {
                        currentTimeView.setText(TimeFormatter.getInstance().formatDurationColon(progress * durtion / 100));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // tracking is cleared before the seek, so onProgress takes over the bar again
                // right away. int × long is computed as long, so a long duration cannot overflow
                // the product.
                tracking = false;
                long durtion = videoTrack.getDurtion();
                if (durtion > 0) {
                    long newPosition = seekBar.getProgress() * durtion / 100;
                    videoTrack.seekToPrecise(newPosition, true);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        // Each presenter callback checks isFinishing, so it does not close dialogs or show toasts
        // on a closing screen.
        if (!this.isFinishing()) {
            closeProgressDialog();
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void showLoadingView(String tag) {
        // Tags "0", "1" and "2" pick the loading message for fetching details, collecting and
        // uncollecting; any other tag shows no dialog.
        if ("0".equals(tag)) {
            showProgressDialog("获取微课视频中...");
        } else if ("1".equals(tag)) {
            showProgressDialog("收藏中,请稍后...");
        } else if ("2".equals(tag)) {
            showProgressDialog("取消收藏中,请稍后...");
        }
    }

    @Override
    public void showCollectResult(CallResult callResult) {
        if (!this.isFinishing()) {
            closeProgressDialog();
            if (courseVideoController != null) {
                // The controller is set to collected without reading callResult;
                // showUnCollectResult below does the same with "0".
                courseVideoController.setCollect("1");
            }
        }
    }

    @Override
    public void showUnCollectResult(CallResult result) {
        if (!this.isFinishing()) {
            closeProgressDialog();
            if (courseVideoController != null) {
                courseVideoController.setCollect("0");
            }
        }
    }

    @Override
    public void showMicrosVideoDetails(MicrosCourseVideoDetails courseVideoDetails) {
        if (!this.isFinishing()) {
            closeProgressDialog();
            Logger.d(TAG, "获取约课地址成功");
            //更新课程详情数据
            this.courseVideoDetails = courseVideoDetails;
            TextView tvVideoTips = (TextView) findViewById(R.id.tv_video_tips);
            // INVISIBLE rather than GONE keeps the tip's space in the layout when there is no
            // intro.
            tvVideoTips.setVisibility(TextUtils.isEmpty(courseVideoDetails.getIntro()) ? View.INVISIBLE : View.VISIBLE);
            tvVideoTips.setText(courseVideoDetails.getIntro());
            if (courseVideoController != null) {
                //设置课程详细信息
                courseVideoController.setCourseVideoDetails(courseVideoDetails);

            }
            // If the path is empty the details still show, but playback does not start and
            // coursePath keeps its previous value.
            if (!TextUtils.isEmpty(courseVideoDetails.getPath())) {
                //加载课程视频
                startPlayer(courseVideoDetails.getPath());
            }
        }
    }

    @Override
    public void showMicrosVideoDetailsError(String errorCode, String errorMsg) {
        Logger.d(TAG, "showMicrosVideoDetailsError-->" + "errorCode：" + errorCode + ",errorMsg：" + errorMsg);
        if (!this.isFinishing()) {
            closeProgressDialog();
            // Each known code takes a different path: one opens recharge, one shows a tip and
            // closes the screen once the tip is dismissed, and one offers to buy the course. Any
            // other code only shows a toast.
            if ("9019".equals(errorCode)) {
                Logger.d(TAG, "onFailure-->：金币不足");
                ToastUtils.show(errorMsg);
                // The recharge result comes back through onActivityResult, which retries buyCourse
                // on result 100.
                startActivityForResult(new Intent(getContext(), RechargeLiteActivity.class), REQUEST_RECHARGE);
            } else if ("9021".equals(errorCode)) {
                Logger.d(TAG, "onFailure-->：微课不存在");
                Dialog dialog = TipsDialog.create(getContext()).setButtonText("确定").setContent(errorMsg);
                // The dismiss listener runs whether the button or back closes the tip, so the
                // activity finishes either way.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        OnlineCoursePlayerActivity.this.finish();
                    }
                });
                dialog.show();
            } else if ("9022".equals(errorCode)) {
                //未购买微课视频
                AppUtils.getInstance().parsePrice(courseData.getPrice());
                // "支付" calls buyCourse; cancelling only logs, and the screen stays without a
                // video.
                ConfirmDialog.create(this).setTitle(null).setMessage(errorMsg)
                        .setNegativeText("取消").setPositiveText("支付")
                        .setPositiveColor(Color.parseColor("#47BBB0"))
                        .setCanceledOnTouchOutside(true)
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                buyCourse();
                            }

                            @Override
                            public void onCancel() {
                                Logger.d(TAG, "拒绝购买微课视频");
                            }
                        }).show();
            } else {
                ToastUtils.show(errorMsg);
            }
        }
    }

    /**
     * 开始播放视频
     */
    private void startPlayer(String courseUrl) {
        Logger.d(TAG, "startPlayer-->path:" + courseUrl);
        // An empty path or a missing player is ignored, and coursePath keeps its previous value.
        if (!TextUtils.isEmpty(courseUrl) && videoTrack != null) {
            //保存当前地址
            this.coursePath = courseUrl;
            videoTrack.play(coursePath);
        }
    }

    /**
     * 购买微课视频
     */
    private void buyCourse() {
        if (courseData != null) {
            // The parsed price is compared with AppSessionManager's getLoginTime(). If that value
            // is at least the price, verifyCode is called with the course id; otherwise the
            // recharge screen opens without a request.
            long price = AppUtils.getInstance().parsePrice(courseData.getPrice());//课程价格
            if (AppSessionManager.getInstance().getLoginTime() >= price) {
                Logger.d(TAG, "buyCourseVideo-->本地余额充盈,所需价格：" + price);
                showProgressDialog("购买微课视频中...");
                AppSessionManager.getInstance().verifyCode(courseData.getId(), new DataContract.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        Logger.d(TAG, "buyCourseVideo-->onSuccess：");
                        if (!OnlineCoursePlayerActivity.this.isFinishing()) {
                            closeProgressDialog();
                            // After a successful purchase the details are fetched again, and
                            // showMicrosVideoDetails can start playback with the returned path.
                            requestMicrosVideoDetails();
                        }
                    }

                    @Override
                    public void onError(final String code, final String errorMsg) {
                        Logger.d(TAG, "buyCourseVideo-->onFailure：code:" + code + ",errorMsg:" + errorMsg);
                        if (!OnlineCoursePlayerActivity.this.isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show(errorMsg);
                            // These two codes also open recharge; any other failure only shows its
                            // message.
                            if ("9019".equals(code) || "9020".equals(code)) {
                                startActivityForResult(new Intent(getContext(), RechargeLiteActivity.class), REQUEST_RECHARGE);
                            }
                        }
                    }
                });
            } else {
                Logger.d(TAG, "buyCourseVideo-->本地余额不足");
                startActivityForResult(new Intent(getContext(), RechargeLiteActivity.class), REQUEST_RECHARGE);
            }

        }
    }

    /**
     * 请求微课视频地址
     */
    private void requestMicrosVideoDetails() {
        // With no course data or presenter this does nothing and shows no feedback.
        if (courseData != null) {
            if (mPresenter != null) {
                mPresenter.loadVideoDetails(courseData.getId());
            }
        }
    }

    /**
     * 加载课程详细数据
     */
    private void loadCourseData(Intent intent) {
        courseData = intent.getParcelableExtra("course_data");
        if (courseData == null) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The cover is drawn from courseData right away, so the player shows an image while
            // the detail request is pending.
            if (videoTrack.getVideoCover() != null) {
                ImageLoader2.getInstance().loadCover2(videoTrack.getVideoCover(), courseData.getCover());
            }
            requestMicrosVideoDetails();
        }
    }

}
