/*
 * Plays a teacher's trial video full-screen and lets a student follow that teacher or book a
 * course with them. handleIntent reads the teacher, instrument and course type from the intent and
 * asks the presenter to load the teacher's course data. showCourseAnchor stores the pay list,
 * instrument, course type and anchor data, then starts the looping video. purchaseCourse, reached
 * from the controller's make and give buttons or after a paid recharge, either offers paid course
 * lengths and places a call once bought, or sends the student to MakeCourseActivity, with or
 * without vouchers. The pay list and anchor data stay null until the first load succeeds.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.room.ui.activity.LiveCallOutActivity;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.CoursePayBean;
import com.android.audiolive.student.view.MakeCourseVideoController;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.view.VideoPlayerTrack;

import app.util2.Logger;
import app.util2.ToastUtils;
import app.contract.DataContract;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.course.dialog.CourseSelectDialog;
import app.upload.contract.TeacherInfoContract;
import app.upload.presenter.MusicCoverUploadManager;
import app.course.presenter.CourseListCallback;
import app.course.presenter.TeacherInfoPresenterImpl;
import app.student.dialog.CourseCardDialog;
import video.gesture.PlayerStateListener;

import java.util.List;

/**
 * Acts as the presenter's view: the presenter calls showLoadingView, showCourseAnchor or
 * showErrorView with the result of loadCourseAnchor.
 */
public class MakeCoursePlayerActivity extends BaseActivity<TeacherInfoPresenterImpl>
        implements TeacherInfoContract.TeacherInfoView {

    /** RechargeLiteActivity answers 100 once the recharge is paid; the purchase then starts again. */
    public static final int REQUEST_RECHARGE = 99;

    /**
     * Only a recharge started by purchaseCourse with result code 100 reopens the purchase, which
     * reuses the pay list already loaded instead of fetching it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECHARGE && resultCode == 100) {
            purchaseCourse();
        }
    }

    private static final String TAG = "MakeCoursePlayerActivity";
    /**
     * Package-private, unlike the other fields; the click listener in initViews toggles playback
     * on it.
     */
    VideoPlayerTrack videoTrack;//视频播放
    private MakeCourseVideoController courseVideoController;//视频控制
    /**
     * Required: handleIntent finishes the screen when the intent carries no teacher.
     */
    private String teacherId;//老师ID
    private String instrumentId;//乐器ID
    private String courseType;//课时类型
    private String showVideoUrl;//视频地址
    /**
     * Null or empty sends purchaseCourse to the voucher and booking path instead of the
     * course-length dialog.
     */
    private List<CoursePayBean> coursePayList;//付费课程列表
    /**
     * Supplies name, avatar, online state and vouchers to purchaseCourse; while it is null and
     * there is no pay list, booking does nothing.
     */
    private CourseAnchorData anchorData;

    @Override
    public void initData() {
    }

    /**
     * Make and give both go to purchaseCourse, so the two buttons behave identically here.
     */
    @Override
    public void initViews() {
        courseVideoController = (MakeCourseVideoController) findViewById(R.id.video_controller);
        //点击返回按钮
        courseVideoController.setFunctionListener(new MakeCourseVideoController.MakeCourseListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onMake() {
                purchaseCourse();
            }

            @Override
            public void onGive() {
                purchaseCourse();
            }

            @Override
            public void onFollow(String collectState) {//1取消关注，其余添加关注
                // A state of "1" means the teacher is already followed, so "0" is sent to
                // unfollow; any other state sends "1" to follow.
                showProgressDialog("1".equals(collectState) ? "取消关注中..." : "关注老师中...");
                AppSessionManager.getInstance().fetchAnswer(teacherId, "1".equals(collectState) ? "0" : "1", new DataContract.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The finishing check keeps a late reply from touching the dialog or
                        // controller after the screen is closing.
                        if (!isFinishing()) {
                            closeProgressDialog();
                            // The reply object is cast to a String and handed to the controller as
                            // the new follow state.
                            String collect = (String) obj;
                            if (courseVideoController != null)
                                courseVideoController.setCollectState(collect);
                        }
                    }

                    @Override
                    public void onError(String code, String errorMsg) {
                        if (!isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.showToast(errorMsg);
                        }
                    }
                });
            }
        });
        //试听视频
        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        videoTrack.setLoop(true);//循环播放
        videoTrack.setController(new PlayerVideoController(this), true);
        videoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoTrack.togglePlayback();
            }
        });
        // On reload the request uses the current instrument and course type, which may already be
        // the server's values rather than the intent's.
        videoTrack.setVideoPlayerListener(new PlayerStateListener() {
            @Override
            public void onReload() {//重新获取老师信息
                if (mPresenter != null)
                    mPresenter.loadCourseAnchor(teacherId, courseType, instrumentId);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate and before the content view is set.
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_video_player);
        // Keeps the display awake while the video plays; the flag is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPresenter = new TeacherInfoPresenterImpl();
        mPresenter.onAttach(this);
        // May finish the activity at once if the intent has no teacher ID.
        handleIntent(this.getIntent());
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears the activity down.
        if (videoTrack != null)
            videoTrack.release();
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Loads data for the new teacher; fields from the previous teacher remain until
        // showCourseAnchor replaces them.
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the URL is still empty, so playback waits for showCourseAnchor;
        // later resumes restart the stored URL.
        if (!TextUtils.isEmpty(showVideoUrl) && videoTrack != null)
            videoTrack.play(showVideoUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop is why onResume calls play again rather than resuming.
        if (!TextUtils.isEmpty(showVideoUrl) && videoTrack != null)
            videoTrack.releasePlayer();
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("获取老师信息中...");
    }

    @Override
    public void showCourseAnchor(CourseAnchorData anchorData) {
        // A reply arriving while the screen is finishing is ignored entirely, so no field is
        // updated.
        if (!isFinishing()) {
            closeProgressDialog();
            //支付课程
            this.coursePayList = anchorData.getCourse_pay();
            if (courseVideoController != null) {
                courseVideoController.setAnchorData(teacherId, anchorData);
                boolean isActive = true;//是否有付费课程
                // Example: a null list or a list of size 0 shows the booking button as inactive;
                // one or more entries make it active.
                if (coursePayList == null || coursePayList.size() <= 0)
                    isActive = false;
                courseVideoController.setMakeState("立即约课", isActive);
            }
            //记录乐器ID，课时类型
            this.instrumentId = anchorData.getInstrument_id();
            this.courseType = anchorData.getCourse_type();
            this.anchorData = anchorData;
            if (videoTrack != null) {
                if (videoTrack.getVideoCover() != null)
                    ImageLoader2.getInstance().loadCover2(videoTrack.getVideoCover(), anchorData.getAvatar());
                //播放视频
                showVideoUrl = anchorData.getShow_video();
                videoTrack.play(anchorData.getShow_video());
            }
        }
    }

    @Override
    public void showErrorView(String code, String errorMsg) {
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(errorMsg);
            // A load error also resets the controller's follow state, besides closing the dialog
            // and showing the message.
            if (courseVideoController != null)
                courseVideoController.setCollectState("2");
        }
    }

    @Override
    public void showUserInfo(AnchorInfo anchorInfo) {

    }

    @Override
    public void complete() {

    }

    private void handleIntent(Intent intent) {
        teacherId = intent.getStringExtra("teacher");//用户ID
        // An empty or missing ID shows a toast and closes the screen before any request is made.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtils.showToast("用户ID为空");
            finish();
            return;
        }
        instrumentId = intent.getStringExtra("instrument_id");//乐器ID
        courseType = intent.getStringExtra("teacher_type");//课时类型
        // onCreate already creates the presenter, so this only matters if handleIntent runs
        // without one.
        if (mPresenter == null) {
            mPresenter = new TeacherInfoPresenterImpl();
            mPresenter.onAttach(this);
        }
        Logger.d(TAG, "乐器ID：" + instrumentId + ",用户ID：" + teacherId + ",课时类型：" + courseType);
        mPresenter.loadCourseAnchor(teacherId, courseType, instrumentId);
    }

    //约定课程逻辑
    private void purchaseCourse() {
        // With paid courses loaded, the student first picks one entry; its length is what gets
        // purchased.
        if (coursePayList != null && coursePayList.size() > 0) {
            CourseSelectDialog.create(MakeCoursePlayerActivity.this)
                    .setData(coursePayList)
                    .setCallback(new CourseSelectDialog.Callback() {
                        @Override
                        public void onConfirm(CoursePayBean coursePayBean) {
                            showProgressDialog("购买中在线课程中...");
                            // Submits the teacher, instrument, course type and chosen length; the
                            // success reply carries a CallResult.
                            AppSessionManager.getInstance().submitComment(teacherId, instrumentId, courseType,
                                    coursePayBean.getLen(), new DataContract.Callback() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            Logger.d(TAG, "makeCourse-->购买在线课程成功");
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                CallResult callResult = (CallResult) obj;
                                                // Without a course ID no upload or call starts; only
                                                // the toast appears.
                                                if (TextUtils.isEmpty(callResult.getCourse_id()))
                                                    ToastUtils.showToast("无效的课程ID！");
                                                else
                                                    MusicCoverUploadManager.getInstance().startUploadMusicCourse(callResult.getCourse_id(), "1", "1", new CourseListCallback() {
                                                        @Override
                                                        public void onStateChanged(boolean success) {
                                                            Logger.d(TAG, "onRequst-->success");
                                                            if (!isFinishing() && success) {
                                                                finish();
                                                                Intent intent = new Intent(getContext(), LiveCallOutActivity.class);
                                                                intent.putExtra("to_userid", teacherId);
                                                                // Falls back to "未知用户" and an empty avatar if the
                                                                // anchor data was never loaded.
                                                                intent.putExtra("nickname", anchorData != null ? anchorData.getTrue_name() : "未知用户");
                                                                intent.putExtra("avatar", anchorData != null ? anchorData.getAvatar() : "");
                                                                intent.putExtra("course_id", callResult.getCourse_id());
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                            }
                                        }

                                        @Override
                                        public void onError(String code, String errorMsg) {
                                            Logger.d(TAG, "makeCourse-->onFailure：code:" + code + ",errorMsg:" + errorMsg);
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.showToast(errorMsg);
                                                // For either of these two codes the recharge screen
                                                // opens for a result; onActivityResult then retries
                                                // purchaseCourse once it reports 100.
                                                if ("9019".equals(code) || "9020".equals(code))
                                                    startActivityForResult(new Intent(getContext(), RechargeLiteActivity.class), REQUEST_RECHARGE);//跳转到充值页面
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        } else {
            if (anchorData != null) {
                // Booking is offered only when the online field is exactly "0"; any other value,
                // including null, shows the toast instead.
                if ("0".equals(anchorData.getOnline())) {
                    //判断体验卡/抵用券
                    boolean hasCoupons = AppSessionManager.getInstance().hasVoucher(anchorData.getCoupons());
                    if (hasCoupons) {
                        CourseCardDialog.create(getContext())
                                .setListener(new CourseCardDialog.CourseCardListener() {
                                    @Override
                                    public void onAction(String type) {
                                        // This path takes the teacher and instrument from the
                                        // anchor data, while the direct route below uses the
                                        // fields; after a successful load the instrument values
                                        // match.
                                        Intent intent = new Intent(getContext(), MakeCourseActivity.class);
                                        intent.putExtra("teacher", anchorData.getUserid());
                                        intent.putExtra("instrument_id", anchorData.getInstrument_id());
                                        intent.putExtra("avatar", anchorData.getAvatar());
                                        intent.putExtra("course_type", courseType);
                                        intent.putExtra("nickname", anchorData.getTrue_name());
                                        // Type "1" passes both voucher counts to the booking page;
                                        // any other type opens it without them.
                                        if ("1".equals(type)) {
                                            intent.putExtra("make_card_z", anchorData.getCoupons().getZcourse());
                                            intent.putExtra("make_card_p", anchorData.getCoupons().getPcourse());
                                        }
                                        getContext().startActivity(intent);
                                    }
                                })
                                .show();
                    } else {//跳到约课页面
                        // Without vouchers the booking page opens through the router with the same
                        // teacher, instrument, course type, avatar and name, but no voucher
                        // extras.
                        LiveRouter.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(),
                                "teacher", teacherId,
                                "instrument_id", instrumentId,
                                "course_type", courseType,
                                "avatar", anchorData.getAvatar(),
                                "nickname", anchorData.getTrue_name()
                        );
                    }
                } else {
                    ToastUtils.showToast("该老师未发布课程或已被预约！");
                }
            }
        }
    }
}
