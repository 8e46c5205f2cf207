/*
 * Runs a two-party live lesson screen that ties together three systems: an Agora RtcEngine for
 * camera and microphone streams, a Herewhite whiteboard room whose scenes show sheet-music pages,
 * and IM command messages exchanged with the other party. onCreate builds the engine and the IM
 * handler, then reads the intent. A subclass inflates its layout through the overridden
 * setContentView, supplies mLiveController, and calls setupController and initRoom. showRoomToken
 * then stores the tokens, publishes local video into the RTC channel and joins the whiteboard. RTC
 * and whiteboard callbacks arrive off the main thread and are forwarded with runOnUiThread. Lesson
 * time limits live in static fields that the controller timer and getCourseStatus read.
 */
package com.android.audiolive.room.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.MessageCall;
import com.android.audiolive.bean.MessageData;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.room.view.TouchDragView;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ScreenUtils;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.herewhite.sdk.domain.WhiteScenePathType;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import app.dialog2.ConfirmDialog;
import app.audio.AudioFocusHelper;
import app.audio.CacheDirManager;
import app.util2.AppUtils;
import app.util2.ChannelManager;
import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;
import app.ui.dialog.TipsDialog;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.ui.dialog.PermissionDialog;
import app.room.constants.RoomConstants;
import app.room.contract.CourseInfoProvider;
import app.room.contract.CourseMusicContract;
import app.room.message2.RoomMessageHandler;
import app.room.media.BeatsPlayer;
import app.room.message.MessageListener;
import app.course.feedback.RoomPresenter;
import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.DWebView;

/**
 * Base activity for both roles of a lesson. C is the controller view that setupController adds
 * into the video_controller container. Subclasses supply initView and getUserType, and the value
 * "1" from getUserType is treated as the teacher throughout. The class also acts as the
 * presenter's view, the IM message listener and the course-info provider for the controller.
 */
public abstract class BaseRoomActivity<C extends BaseLiveController> extends TopBaseActivity implements CourseMusicContract.CourseMusicView, MessageListener, CourseInfoProvider {
    public static final String TAG = "BaseRoomActivity";

    /**
     * Preloading, every metronome tick and unloading all use this one sound id, so the three calls
     * refer to the same loaded beat file.
     */
    public static final int EFFECT_SOUND_ID = 100;
    public static final String RECONNECT_HINT = "您当前网络断开，请耐心在房间等待，系统正在重连";
    /**
     * COURSE_ID and TO_USER_ID are required extras, and getIntentParams finishes the screen when
     * either is empty. IS_ONLINE falls back to "0" when it is missing.
     */
    public static final String COURSE_ID = "course_id";
    public static final String TO_USER_ID = "to_userid";
    public static final String IS_ONLINE = "is_online";
    //课程总时长（毫秒）
    public static long courseTotalTime=0l;
    //课程开始时间
    public static long trueStartTime=0l;
    //课程真实结束时间
    public static long trueEndTime=0l;
    //课程延时结束时间
    public static long endDelayedTime=0l;

    /**
     * Created lazily by getPresenter and detached and nulled in releaseRoomResources. Callbacks
     * that check this field directly do nothing after release, while those that call getPresenter
     * get a fresh instance.
     */
    public RoomPresenter mPresenter;

    /**
     * Created in onCreate with this activity as its listener. It carries the room_cmd_* commands
     * in both directions and is released and nulled by releaseRoomResources, after which
     * sendCustomStreamMessage does nothing.
     */
    public RoomMessageHandler mImService;
    //本地及远端画面容器
    public TouchDragView localViewLayout;
    /**
     * remoteViewLayout holds the other party's main camera. remoteViewLayout2 holds the other
     * party's sub-view camera and exists only if the layout has remote_surface_view_layout2. Once
     * a surface field is non-null, setupRemoteVideo will not create another surface for that slot.
     */
    public TouchDragView remoteViewLayout,remoteViewLayout2;
    public SurfaceView mRemoteSurfaceView,mRemoteSurfaceView2;
    /**
     * Last role passed to setClientRole; it is only stored and forwarded to the engine.
     */
    public int mClientRole;

    /**
     * isAudioMuted and isVideoMuted are flipped only by the toggle methods and reset in onDestroy.
     * isViewHidden is flipped only by toggleViewWindow.
     */
    public boolean isAudioMuted;
    public boolean isVideoMuted;
    public boolean isViewHidden;

    /**
     * Audio-focus helper created before super.onCreate. It is released and its focus abandoned in
     * both releaseRoomResources and onDestroy.
     */
    public AudioFocusHelper mediaStorage;
    public WhiteSdk mWhiteSdk;
    /**
     * volatile because it is assigned inside a runOnUiThread block after the join promise
     * resolves, while whiteboard and controller callbacks read it. It is null until the join
     * succeeds and again after release, and most whiteboard methods return early on null.
     */
    public volatile Room mRoom;

    /**
     * Main-looper handler created lazily by getHandler. Clearing it in releaseRoomResources also
     * drops the pending whiteboard reconnects and delayed PPT updates that were posted through it.
     */
    public Handler mMainHandler;
    public TipsDialog mUploadDialog;

    /**
     * The timer and its task form a pair: both are non-null while the metronome runs, and
     * stopTimer nulls both. startEffectTimer uses the task field as its "already running" guard.
     */
    public Timer timerToMakeEffect;
    public BaseRoomActivity<C>.EffectTimerTask makeEffectTask;

    /**
     * Must be assigned by the subclass before setupController runs. It is released and nulled in
     * releaseRoomResources, so later callbacks skip controller updates.
     */
    public C mLiveController;
    public String mCourseId;
    public String mToUserId;
    public String mIsOnline;
    //子视图学生、子视图老师及主用户ID
    public String childStudentUserId, childTeacherUserId,rootUserId;
    /**
     * rtcToken, channelName, mWhiteBoardUuid and whiteboardToken are filled by showRoomToken and
     * set to null in onDestroy. startPublishStream treats an empty token or channel as "not
     * fetched yet". The whiteboard reconnect reads the last two fields rather than its own
     * arguments.
     */
    public String rtcToken = "";
    public String channelName = "";
    public String mWhiteBoardUuid = "";
    public String whiteboardToken = "";
    /**
     * Scene path whose PPT size was last fitted by setWhiteRectangle. setWhiteRectangle compares
     * against it to skip refitting the same page.
     */
    public String scenePath = "";
    /**
     * Music pages are stored as scenes named pptPrefix plus an index under roomPath, so the first
     * page's full path is "/room/ppt0".
     */
    public String roomPath="/room/";
    public String pptPrefix="ppt";
    /**
     * Stays null if setupRtcEngine throws, and is set to null by leaveChannel(true). Every use
     * checks for null, so after leaving, the toggles, metronome and rendering methods become
     * no-ops.
     */
    public RtcEngine mRtcEngine;

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        // The focus helper is built before super.onCreate, so it exists before any code run by the
        // superclass's onCreate.
        mediaStorage = new AudioFocusHelper(getApplicationContext());
        mediaStorage.setFocusListener(null);
        super.onCreate(savedInstance);
        DWebView.setWebContentsDebuggingEnabled(false);
        StatusBarUtils.getInstance().setTranslucent(true, this);
        // Keeps the display on for the whole lesson while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The engine and IM handler are created before the intent is validated. A missing extra
        // therefore finishes the screen with both already allocated, and the overridden finish
        // releases them through releaseRoomResources.
        setupRtcEngine();
        mImService = RoomMessageHandler.create();
        mImService.setListener(this);
        getIntentParams(getIntent());
    }
    /**
     * 二次调用获取最新的数据
     */
    public void getIntentParams(Intent intent) {
        // Runs from onCreate and again from onNewIntent, so a re-delivered intent overwrites the
        // course and peer ids. It does not rejoin the channel or whiteboard.
        mCourseId = intent.getStringExtra(COURSE_ID);
        mToUserId = intent.getStringExtra(TO_USER_ID);
        mIsOnline = intent.getStringExtra(IS_ONLINE);
        if(TextUtils.isEmpty(mIsOnline)) mIsOnline="0";
        // The checks run in order: a missing course id is reported first, and only a valid course
        // id reaches the peer-id check. Only when both are present is VideoCallManager told to
        // cancel its timeouts.
        if (TextUtils.isEmpty(mCourseId)) {
            ToastUtils.show("缺少预约课程ID！");
            finish();
        } else if (TextUtils.isEmpty(mToUserId)) {
            ToastUtils.show("未知的对方身份!");
            finish();
        } else {
            VideoCallManager.getInstance().cancelTimeouts();
        }
    }

    /**
     * 添加直播控制器并初始化白板
     */
    public void setupController() {
        // Does nothing when mLiveController is null. It needs the video_controller container, so
        // it must run after setContentView, and it must run before showRoomToken because
        // joinWhiteRoom does nothing while mWhiteSdk is null.
        if (mLiveController != null) {
            RelativeLayout parentView = findViewById(R.id.video_controller);
            parentView.addView(mLiveController);
            // The controller's callbacks map onto these actions. onAudioMuted toggles local
            // audio mute, and onAudioUnmuted toggles local video mute. onVideoStarted switches the
            // camera, onVideoStopped toggles the view window, and onSubviewLeft reloads the
            // course music. The toggles flip stored flags, so each controller event must fire once
            // per user action.
            mLiveController.setRoomRtcEventListener(new BaseLiveController.RoomRtcEventListener() {
                @Override
                public void onPublishChanged(boolean isAuto) {
                    // isAuto true ends at once; false first asks for confirmation, and cancelling
                    // leaves the lesson running. Either way the finish command goes to the peer
                    // before leaving, while the IM handler is still alive, and the peer reacts to
                    // it in onNewMessage by leaving too.
                    Logger.log(TAG, "finishRoom-->isAuto：" + isAuto);
                    if (!isAuto) {
                        ConfirmDialog.create(BaseRoomActivity.this).setTitle("是否结束直播课程？")
                                .setContent("").setCancelText("取消").setSubmitText("确定")
                                .setSubmitTextColor(Color.parseColor("#47BBB0"))
                                .setDismissOnClick(false)
                                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        sendCustomStreamMessage("room_cmd_live_finish", "课程已结束");
                                        leaveChannel(true);
                                        onRoomEnded(mLiveController!=null?mLiveController.getTotalTime():0l);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    } else {
                        sendCustomStreamMessage("room_cmd_live_finish", "课程已结束");
                        leaveChannel(true);
                        onRoomEnded(mLiveController!=null?mLiveController.getTotalTime():0l);
                    }
                }

                @Override
                public void onRemoteJoined() {
                    // Leaves the RTC channel with reset, which nulls mRtcEngine, and cancels the
                    // controller timer.
                    leaveChannelAndStop();
                }

                @Override
                public void onRemoteLeft() {
                    // The text depends on this side's role, and the peer's onNewMessage plays the
                    // like animation when it receives room_cmd_likes.
                    sendCustomStreamMessage("room_cmd_likes", isTeacher() ? "老师给你点了个赞" : "学生给您点了个赞");
                }

                @Override
                public void onAudioMuted() {
                    toggleMuteAudio();
                }

                @Override
                public void onSubviewLeft() {
                    if (mPresenter != null) {
                        mPresenter.loadCourseMusic(mCourseId);
                    }
                }

                @Override
                public void onVideoStarted() {
                    switchCamera();
                }

                @Override
                public void onVideoStopped() {
                    toggleViewWindow();
                }

                @Override
                public boolean isCourseOver() {
                    // Over means the delayed end time has passed, not the true end time.
                    return isCourseTimeUpNow();
                }

                @Override
                public void onSubviewJoined() {
                    // Saves a picture of the current whiteboard scene. Without scenes the user
                    // gets a toast and nothing is requested. On success the bitmap is written
                    // under the image cache directory and the saved path is shown; SDK errors are
                    // only logged.
                    if (mRoom == null || mRoom.getScenes().length <= 0) {
                        ToastUtils.show("没有找到可截图的画布");
                        return;
                    }
                    SceneState sceneState = mRoom.getSceneState();
                    if (sceneState == null)
                        return;
                    String scenePath = sceneState.getScenePath();
                    Logger.log(TAG, "screenshotWhite-->scenePath:" + scenePath);
                    mRoom.getScenePreviewImage(scenePath, new Promise<Bitmap>() {
                        @Override
                        public void then(Bitmap bitmap) {
                            Logger.log(TAG, "Bitmap:-->bitmap;" + bitmap);
                            if (bitmap != null) {
                                String bitmapPath = ChannelManager.getInstance().saveBitmap(BaseRoomActivity.this, bitmap
                                        , AppUtils.getInstance().buildPhotoPath(CacheDirManager.getInstance().getImageDir()));
                                ToastUtils.show("已保存到相册：" + bitmapPath);
                            }
                        }

                        @Override
                        public void catchEx(SDKError sdkError) {
                            Logger.log(TAG, "catchEx-->sdkError:" + sdkError.toString());
                        }
                    });
                }

                @Override
                public void onAudioUnmuted() {
                    toggleMuteVideo();
                }

                @Override
                public void onNetworkLost() {
                    // Network loss moves the whiteboard one PPT step back and restoration moves
                    // one step forward. hasMusicScenes shows a toast and blocks the step when the
                    // room has no scenes.
                    if (mRoom != null) {
                        if(hasMusicScenes())
                            mRoom.pptPreviousStep();
                    }
                }

                @Override
                public void onNetworkRestored() {
                    if (mRoom != null) {
                        if(hasMusicScenes())
                            mRoom.pptNextStep();
                    }

                }

                @Override
                public void onRoomJoined() {
                    // Starts the add-music flow for this course. A success result makes the
                    // presenter reload the course music. Loaded course lists are appended to the
                    // whiteboard by addCourseMusic after a 500 ms delay posted on the main
                    // handler, and clearing that handler during release drops the pending append.
                    MusicCoverUploadManager.getInstance().startAddMusicCourse(mCourseId, new CourseListCallback() {
                        @Override
                        public void onStateChanged(boolean isSuccess) {
                            Logger.log(TAG, "onRequst-->success:" + isSuccess);
                            if (isSuccess) {
                                if (mPresenter != null) {
                                    mPresenter.loadCourseMusic(mCourseId);
                                }
                            }
                        }

                        @Override
                        public void onCoursesLoaded(List<MusicCourseInfo> courseInfoes) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addCourseMusic(courseInfoes);
                                }
                            }, 500);
                        }
                    });
                }
            });
            // The whiteboard is created only when the controller provides a web view. On API 21
            // and above that view is allowed to load mixed HTTP and HTTPS content. Without a web
            // view mWhiteSdk stays null and the whiteboard is never joined.
            if (mLiveController.getWhiteBroadView() != null) {
                DWebView.setWebContentsDebuggingEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mLiveController.getWhiteBroadView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1);
                mWhiteSdk = new WhiteSdk(mLiveController.getWhiteBroadView(), getApplicationContext(), configuration);
            }
        }
    }

    /**
     * 检查白板
     *
     * @return
     */
    private boolean hasMusicScenes() {
        // True when a room exists and has at least one scene. Otherwise it shows a toast and
        // returns false, so callers can return without repeating the message.
        if (mRoom == null || mRoom.getScenes().length <= 0) {
            ToastUtils.show("乐谱为空！");
            return false;
        }
        return true;
    }

    /**
     * 初始化推拉流
     */
    public void setupRtcEngine() {
        // mRtcEventHandler is an instance field initialised during construction, so it already
        // exists when onCreate gets here. The engine sends 640x360 at 15 fps with portrait
        // orientation fixed and beauty filtering on, and it logs under the cache logs directory.
        // Any exception is caught and shown as a toast, leaving mRtcEngine null if creation itself
        // failed.
        try {
            mRtcEngine = RtcEngine.create(getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, 0.7f, 0.6f, 0.3f));
            mRtcEngine.setLogFile(CacheDirManager.getInstance().getLogsDir()+RoomConstants.LOG_ROOM_PATH);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("初始化推拉流引擎失败：" + e.getMessage());
        }
    }

    /**
     * 检查相机及录音权限是否已授予
     */
    private boolean hasRoomPermissions() {
        // Both CAMERA and RECORD_AUDIO must be granted. The first one found missing returns false.
        PermissionModel2[] permissions = {new PermissionModel2("android.permission.CAMERA", "在线教学需要照相机权限", 101),
                new PermissionModel2("android.permission.RECORD_AUDIO", "在线教学需要录音权限", 101)};
        for (PermissionModel2 model : permissions) {
            if (ContextCompat.checkSelfPermission(this, model.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请相机及录音权限，成功后获取房间参数
     */
    private void requestRoomPermissions() {
        // Requests the same two permissions that hasRoomPermissions checks, so the two lists must
        // be kept in step. On a grant it asks the presenter to updateCourseStatus. On a refusal it
        // shows a non-cancelable dialog whose confirm calls this method again, so the user is
        // asked repeatedly until the permissions are granted.
        RuntimePermissionManager.getInstance().launchPermissionActivity(getContext(), "1", new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean success) {
                Logger.log(TAG, "onRequstPermissionResult-->success:" + success);
                if (success) {
                    getPresenter().updateCourseStatus(getUserType(), mCourseId);
                } else {
                    PermissionDialog.create(BaseRoomActivity.this).cancelable(false)
                            .setContent("在线教学需要照相机和录音权限")
                            .canceledOnTouchOutside(false).setListener(new PermissionDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    requestRoomPermissions();
                                }
                            }).show();
                }
            }

            @Override
            public PermissionModel2[] getPermissions() {
                return new PermissionModel2[]{new PermissionModel2("android.permission.CAMERA", "在线教学需要照相机权限", 101),
                        new PermissionModel2("android.permission.RECORD_AUDIO", "在线教学需要录音权限", 101)};
            }

            @Override
            public String getTip() {
                return "在线教学需要照相机和录音权限,是否立即前往设置?";
            }
        });
    }

    /**
     * 检查权限后获取房间参数
     */
    public void initRoom() {
        // With permissions missing, a dialog with no cancel button leads into
        // requestRoomPermissions, and this method returns without contacting the presenter. With
        // both granted it calls updateCourseStatus directly.
        if (!hasRoomPermissions()) {
            PermissionDialog.create(this).setTitle("权限申请")
                    .setContent(getString(R.string.app_name) + "需要您授予相机及录音权限后开始在线教学!")
                    .setSubmitText("授权").setCancelVisibility(View.GONE).cancelable(false).canceledOnTouchOutside(false)
                    .setIconResource(R.drawable.ic_permission_top_icon)
                    .setListener(new PermissionDialog.PermissionListener() {
                        @Override
                        public void onSubmit(PermissionDialog dialog) {
                            requestRoomPermissions();
                        }

                        @Override
                        public void onCancel(PermissionDialog dialog) {

                        }
                    }).show();
            return;
        }
        getPresenter().updateCourseStatus(getUserType(), mCourseId);
    }

    /**
     * 声音开关调节
     */
    public void toggleMuteAudio() {
        // The flag flips only when the engine exists. The controller is told the current flag
        // either way, so with no engine it just redraws the unchanged state.
        if (mRtcEngine != null) {
            isAudioMuted = !isAudioMuted;
            // Stops/Resumes sending the local audio stream.
            mRtcEngine.muteLocalAudioStream(isAudioMuted);
        }
        if (mLiveController != null) {
            mLiveController.onAudioStateChanged(isAudioMuted);
        }
    }

    /**
     * 视频开关调节
     */
    public void toggleMuteVideo() {
        // Everything here needs the engine. Muting video also hides the local preview container,
        // so the layout must contain local_surface_view_layout.
        if (mRtcEngine != null) {
            isVideoMuted = !isVideoMuted;
            mRtcEngine.muteLocalVideoStream(isVideoMuted);
            if (mLiveController != null)
                mLiveController.onVideoStateChanged(isVideoMuted);
            TouchDragView textureView = findViewById(R.id.local_surface_view_layout);
            textureView.setVisibility(isVideoMuted ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stops the controller's lesson timer if a controller is attached.
     */
    public void resetControllerTimer() {
        if (mLiveController != null) {
            mLiveController.cancelTimer();
        }
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    /**
     * Used on controller and back-press exits: it leaves with engine reset and then stops the
     * timer.
     */
    private void leaveChannelAndStop() {
        leaveChannel(true);
        resetControllerTimer();
    }


    /**
     * 画中画开关
     */
    public void toggleViewWindow() {
        // Only acts while a controller exists. It hides or shows the view_window view and passes
        // the new hidden state to the controller.
        if (mLiveController != null) {
            isViewHidden = !isViewHidden;
            View viewWindow = findViewById(R.id.view_window);
            viewWindow.setVisibility(isViewHidden ? View.GONE : View.VISIBLE);
            mLiveController.onPlayStateChanged(isViewHidden);
        }
    }

    @Override
    public void onBackPressed() {
        // An enlarged video takes priority: back first returns it to its small window. Otherwise
        // the controller decides what back does, and with no controller the channel is left
        // directly.
        TouchDragView bigView=findViewById(R.id.view_big_window_coontent);
        if (bigView.getVisibility() == View.VISIBLE) {
            returnMiniWindow();
        } else {
            if (mLiveController != null) {
                mLiveController.onBackPressed();
            } else {
                leaveChannelAndStop();
            }
        }
    }

    @Override
    public void finish() {
        // Resources are released right after the finish request. onDestroy calls
        // releaseRoomResources again, and its null checks make that second pass skip what is
        // already gone.
        super.finish();
        releaseRoomResources();
    }

    /**
     * The call status returns to free before anything else. The remote and local containers are
     * emptied only when the remote container is found.
     */
    @Override
    public void onDestroy() {
        //重置通话状态
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        // localContainer is only touched inside the remoteContainer check, so it is assumed to
        // exist whenever the remote one does.
        TouchDragView remoteContainer = findViewById(R.id.remote_surface_view_layout);
        TouchDragView localContainer = findViewById(R.id.local_surface_view_layout);
        if(remoteContainer!=null) {
            remoteContainer.removeAllViews();
            localContainer.removeAllViews();
        }
        super.onDestroy();
        stopTimer();
        releaseAudioEffects();
        Logger.log(TAG, "onDestroy");
        releaseRoomResources();
        // This static destroy releases the engine singleton even though leaveChannel(true) may
        // already have nulled this activity's reference. That is why the instance field cannot be
        // used here.
        RtcEngine.destroy();
        if (mediaStorage != null) {
            mediaStorage.release();
            mediaStorage.abandonFocus();
        }
        if (remoteViewLayout != null) {
            remoteViewLayout.reset();
            remoteViewLayout = null;
        }
        // The mute flags and tokens are cleared last, so a later instance does not start with this
        // session's state.
        isAudioMuted = false;
        isVideoMuted = false;
        rtcToken = null;
        channelName = null;
        mWhiteBoardUuid = null;
        whiteboardToken = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause sets two LibApplication flags to true.
        LibApplication.getInstance().setCheeckedOnLine(true);
        LibApplication.getInstance().setRefreshCourse(true);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event of a press is routed to onBackPressed and consumed.
        // Auto-repeat events fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //**************************新消息监听器*********************
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras for an intent delivered to the running activity. A missing id
        // finishes the screen, just as it does at creation.
        getIntentParams(intent);
    }

    @Override
    public void onNewMessage(MessageData<MessageCall> messageData) {
        // Dispatches on the command string. Unknown commands are logged and ignored, and each
        // branch handles one of the room_cmd_* values that the peer sends through
        // sendCustomStreamMessage.
        Logger.log(TAG, "onNewMessage-->messageData:" + messageData.toString());
        if ("room_cmd_likes".equals(messageData.getCmd())) {
            //点赞
            Logger.log(TAG, "onNewMessage-->点赞" );
            if(mLiveController!=null)
                mLiveController.startLikeAnimation();
        } else if ("room_cmd_disable_video".equals(messageData.getCmd())) {
            Logger.log(TAG, "onNewMessage-->断流" );
            // Mutes both local streams directly without flipping isAudioMuted or isVideoMuted. A
            // following toggleMuteAudio therefore changes the flag from false to true and mutes
            // again, rather than unmuting.
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalVideoStream(true);
                mRtcEngine.muteLocalAudioStream(true);
            }
        } else if ("room_cmd_upload_course".equals(messageData.getCmd())) {
            //仅老师处理
            Logger.log(TAG, "onNewMessage-->学生正在上传乐谱");
            // Only the teacher side reacts. Any previous upload dialog is dismissed first so that
            // just one is ever shown, and its dismiss listener clears the field.
            if (isTeacher() && !isFinishing()) {
                dismissUploadDialog();
                mUploadDialog = TipsDialog.create(getContext())
                        .setButtonText("知道了")
                        .setContent("学生正在上传乐谱,请稍等片刻..");
                mUploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mUploadDialog = null;
                    }
                });
                mUploadDialog.show();
            }
        } else if ("room_cmd_upload_finish".equals(messageData.getCmd())) {
            //学生乐谱上传完成
            Logger.log(TAG, "onNewMessage-->学生乐谱上传完成");
            dismissUploadDialog();
        } else if ("room_cmd_live_finish".equals(messageData.getCmd())) {
            //退出房间
            Logger.log(TAG, "onNewMessage-->退出房间");
            // The same end sequence the local finish button runs, but without sending the finish
            // command back to the peer.
            leaveChannel(true);
            onRoomEnded(mLiveController!=null?mLiveController.getTotalTime():0l);
        } else if ("room_cmd_beats".equals(messageData.getCmd())) {
            //节拍器
            MessageCall messageFrom=messageData.getData();
            // The beat value is taken from the message data; a message without data is ignored.
            if (messageFrom != null) {
                Logger.log(TAG, "onNewMessage-->节拍器：" + messageData.getData().getBeats());
                String beats = messageData.getData().getBeats();
                Logger.log(TAG, "onNewMessage-->节拍器：getBeats:" + messageData.getData().getBeats());
                startEffectMusic(beats);
            }
        }
    }

    /**
     * 关闭节拍器并开启新节拍器
     */
    public void startEffectMusic(String beats) {
        Logger.log(TAG, "start-->beats:" + beats);
        if (mRtcEngine == null) {
            //消除之前的设置
            stopTimer();
            return;
        }
        // A value of "0" means metronome off: the timer is cancelled and any playing effect stops.
        if ("0".equals(beats)) {
            //消除之前的设置
            stopTimer();
            mRtcEngine.getAudioEffectManager().stopAllEffects();
        } else {
            //根据节拍器数值判定播放时间间隔
            //消除之前的设置
            stopTimer();
            mRtcEngine.getAudioEffectManager().stopAllEffects();
            // Tick period in milliseconds, from 60000 divided by the value parseBpm returns. For
            // example, if parseBpm returns 120, the period is 60000 / 120 = 500 ms, so the beat
            // sound plays twice a second.
            long durtion = 60 * 1000 / AppUtils.getInstance().parseBpm(beats);
            Logger.log(TAG, "start-->beats:" + beats + ",durtion:" + durtion);
            startEffectTimer(durtion);
        }
    }

    /**
     * The task is cancelled before the timer. Timer.cancel also ends the timer's background
     * thread, and nulling both fields lets startEffectTimer schedule a fresh pair.
     */
    private void stopTimer() {
        if (makeEffectTask != null) {
            makeEffectTask.cancel();
            makeEffectTask = null;
        }
        if (timerToMakeEffect != null) {
            timerToMakeEffect.cancel();
            timerToMakeEffect = null;
        }
    }

    /**
     * Does nothing while a task already exists, which is why callers run stopTimer first.
     * java.util.Timer rejects a period that is zero or negative with an exception.
     */
    private void startEffectTimer(long durtion) {
        if (makeEffectTask == null) {
            timerToMakeEffect = new Timer();
            makeEffectTask = new EffectTimerTask();
            // The first tick comes after 1 ms, and later ticks follow at fixed delay, each one
            // durtion ms after the previous run.
            timerToMakeEffect.schedule(makeEffectTask, 1L, durtion);
        }
    }

    /**
     * Runs on the Timer thread, not the UI thread. Each run plays the preloaded beat file once and
     * does nothing once mRtcEngine has been nulled.
     */
    public class EffectTimerTask extends TimerTask {
        @Override
        public void run() {
            //播放一次节拍音效
            if (mRtcEngine != null) {
                if (mRtcEngine.getAudioEffectManager() != null) {
                    // Loop count 0 plays the file once per tick at gain 100. The final true
                    // publishes the effect into the channel, so the peer hears it as well.
                    int resultCode = mRtcEngine.getAudioEffectManager().playEffect(EFFECT_SOUND_ID,
                            DataFactory.getInstance().getBeatsSettingPath(), 0, 0, 0, 100, true);
                    Logger.log(TAG, "PlayTimerTask-->playEffect:" + resultCode);
                }
            }
        }
    }

    /**
     * Stops every playing effect and unloads the beat sound. Because leaveChannel calls this, each
     * leave unloads the sound, and preloadEffectMusic loads it again after a join.
     */
    private void releaseAudioEffects() {
        //释放音效资源
        if (mRtcEngine != null && mRtcEngine.getAudioEffectManager() != null) {
            IAudioEffectManager audioEffectManager = mRtcEngine.getAudioEffectManager();
            if (audioEffectManager != null) {
                // 停止所有的本地音效文件播放
                audioEffectManager.stopAllEffects();
                // 释放指定的音效文件资源
                audioEffectManager.unloadEffect(EFFECT_SOUND_ID);
            }
        }
    }


    /****************************白板连接************************/

    public void joinWhiteRoom(String uuid, String roomToken) {
        // Does nothing without mWhiteSdk. The room callbacks and the join promise all move their
        // work onto the UI thread.
        if (mWhiteSdk != null) {
            RoomParams roomParams = new RoomParams(uuid, roomToken);
            mWhiteSdk.joinRoom(roomParams, new AbstractRoomCallbacks() {
                @Override
                public void onPhaseChanged(RoomPhase phase) {
                    Logger.log(TAG, "onPhaseChanged-->：" + phase.toString());
                    // On a disconnect, a reconnect is scheduled 3 s later unless the screen is
                    // finishing. The retry reuses the stored uuid and token fields, and clearing
                    // the main handler during release drops a retry that has not run yet.
                    if (phase.equals(RoomPhase.disconnected)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                ToastUtils.show(RECONNECT_HINT);

                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        joinWhiteRoom(mWhiteBoardUuid, whiteboardToken);
                                    }
                                }, 3000);
                            }
                        });
                    }
                }

                @Override
                public void onRoomStateChanged(RoomState modifyState) {
                    // Only state changes that carry scenes trigger work: the whiteboard view
                    // regains focus, the PPT buttons refresh, and the camera is fitted to the
                    // current page.
                    if (modifyState != null) {
                        Logger.log(TAG, "onRoomStateChanged-->：" + modifyState.toString());
                        if (modifyState.getSceneState() != null
                                && modifyState.getSceneState().getScenes() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mLiveController!=null)
                                        mLiveController.getWhiteBroadView().requestFocus();
                                    updatePptButtons();
                                    setWhiteRectangle();
                                }
                            });
                        }
                    }
                }
            }, new Promise<Room>() {
                @Override
                public void then(Room room) {
                    Logger.log(TAG, "then-->：");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Broadcaster view mode is set only for the teacher. The
                            // controller receives the room before the PPT buttons are refreshed.
                            mRoom = room;
                            if (isTeacher()) {
                                mRoom.setViewMode(ViewMode.Broadcaster);
                            }
                            if (mLiveController != null) {
                                mLiveController.setRoomWhite(mRoom);
                            }
                            refreshPptButtons();
                        }
                    });
                }

                @Override
                public void catchEx(SDKError t) {
                    // A failed join is retried every 3 s through the main handler. The toast is
                    // skipped while finishing, but the rejoin call itself is still made.
                    Logger.log(TAG, "catchEx-->：" + t.toString());
                    if (mRoom != null) {
                        Logger.log(TAG, "mRoom.getRoomPhase()：" + mRoom.getRoomPhase());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        ToastUtils.show(RECONNECT_HINT);
                                    }
                                    joinWhiteRoom(mWhiteBoardUuid, whiteboardToken);
                                }
                            }, 3000);
                        }
                    });
                }
            });
        }

    }

    /**
     * Fits the whiteboard camera to the current page's PPT size. Example: with scenes ppt0 and
     * ppt1 and index 1, scene ppt1 is read; if it has a PPT page of width 800 and height 1100, the
     * camera moves to an 800x1100 rectangle and its path is recorded.
     */
    public void setWhiteRectangle() {
        if (mRoom != null && mRoom.getSceneState() != null) {
            SceneState sceneState = mRoom.getSceneState();
            // If this path was already fitted, the camera is left alone. Scenes without a PPT page
            // neither move the camera nor update scenePath.
            if (scenePath.equals(sceneState.getScenePath())) {
                //过滤同样的乐谱
                Logger.log(TAG, "setWhiteRectangle-->过滤重复设置");
                return;
            }
            int index = sceneState.getIndex();
            // Guards against an index that points past the scene array.
            if (sceneState.getScenes() != null && sceneState.getScenes().length > index) {
                Scene scene = sceneState.getScenes()[index];
                if (scene.getPpt() != null) {
                    scenePath = sceneState.getScenePath();
                    PptPage pptPage = scene.getPpt();
                    RectangleConfig rectangleConfig = new RectangleConfig(Double.valueOf(pptPage.getWidth()), Double.valueOf(pptPage.getHeight()));
                    mRoom.moveCameraToContainer(rectangleConfig);
                }
            }
        }
    }

    private void dismissUploadDialog() {
        // Nothing is dismissed once the screen is finishing, and the field is cleared only when a
        // dismiss actually happens.
        if (!isFinishing()) {
            if (mUploadDialog != null) {
                mUploadDialog.dismiss();
                mUploadDialog = null;
            }
        }
    }

    /**
     * Public entry point to the private button update, used after the whiteboard join succeeds.
     */
    public void refreshPptButtons() {
        updatePptButtons();
    }

    private void updatePptButtons() {
        // Only the teacher gets page buttons, and both btn_next and btn_last must exist in the
        // controller view.
        if (!isTeacher())
            return;
        if (mRoom != null && mLiveController != null) {
            View nextBtn = mLiveController.findViewById(R.id.btn_next);
            View lastBtn = mLiveController.findViewById(R.id.btn_last);
            if (mRoom == null || mRoom.getSceneState() == null) {
                nextBtn.setVisibility(View.GONE);
                lastBtn.setVisibility(View.GONE);
            } else {
                // The count covers every scene returned by mRoom.getScenes, and the index comes
                // from the current scene state.
                int SceneCount = mRoom.getScenes().length;
                int inSceneIndex = mRoom.getSceneState().getIndex();
                Logger.log(TAG, "checkedPptIndex-->totalCount:" + SceneCount + ",index:" + inSceneIndex);
                //不是第一张，就显示上一张切换按钮；不是最后一张就显示下一张切换按钮
                if (SceneCount > 0) {
                    lastBtn.setVisibility(inSceneIndex == 0 ? View.GONE : View.VISIBLE);
                    if (SceneCount > 1) {
                        // Next is hidden only on the last page when that page is not the first.
                        // Example: with 3 scenes, index 0 shows next and hides last; index 2 shows
                        // last and hides next. A single scene hides both.
                        nextBtn.setVisibility(inSceneIndex != 0 && (inSceneIndex == SceneCount - 1) ? View.GONE : View.VISIBLE);
                    } else {
                        nextBtn.setVisibility(View.GONE);
                    }

                } else {
                    nextBtn.setVisibility(View.GONE);
                    lastBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void complete() {
    }

    /**
     * 释放房间资源
     */
    private void releaseRoomResources() {
        // The teardown order matters. IM and presenter go first so that no new commands arrive,
        // then the metronome, RTC channel and whiteboard. Clearing the handler next drops queued
        // retries and delayed updates before the controller is released. Each step checks for
        // null, so running it from both finish and onDestroy is tolerated.
        dismissUploadDialog();
        if (mImService != null) {
            mImService.release();
            mImService = null;
        }
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
        //重置节拍器
        BeatsPlayer.getInstance().stop();
        // Besides leaving the channel, this unloads the beat effect and nulls mRtcEngine.
        leaveChannel(true);
        if (mRoom != null) {
            mRoom.disconnect();
            mRoom = null;
        }
        // Passing null removes every pending runnable and message on this handler. A later
        // getHandler call builds a new one.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        if (mLiveController != null) {
            mLiveController.release();
            mLiveController = null;
        }
        if (mediaStorage != null) {
            mediaStorage.release();
            mediaStorage.abandonFocus();
        }
        //重置UserStatus
        VideoCallManager.getInstance().setStatus(VideoCallManager.UserStatus.CALL_STATUS_FREE);
        TouchDragView container = findViewById(R.id.remote_surface_view_layout);
        // Removes the main remote renderer by its fixed view id, which setupRemoteVideo assigns to
        // every remote surface it creates.
        if (container != null && container.findViewById(R.id.remote_surface_view) != null) {
            container.removeView(container.findViewById(R.id.remote_surface_view));
        }
    }

    /**
     * 恢复到原本window
     */
    private void returnMiniWindow() {
        // Takes the one surface out of the big window and puts it back into a small container
        // chosen by the tag that moveViewToBigWindow stored. Tag "1" goes to local, "2" to remote
        // and "3" to the second remote. An empty or unknown tag becomes "0" and falls to the first
        // empty container, checked in local, remote, remote2 order.
        FrameLayout mBigWindowView = findViewById(R.id.view_big_window_coontent);
        if (mBigWindowView != null&&mBigWindowView.getChildCount()>0) {
            SurfaceView mBigSurfaceView = (SurfaceView) mBigWindowView.getChildAt(0);
            AppUtils.getInstance().bindSurfaceView(mBigSurfaceView);
            // Quarter-screen width with a 9:16 height, using integer division. For a 1080 px
            // screen: 1080 / 4 = 270 and 270 / 9 * 16 = 480, so the surface is 270x480.
            int selfWidth = ScreenUtils.getInstance().getScreenWidth() / 4;
            int selfheight = selfWidth / 9 * 16;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selfWidth, selfheight);
            findViewById(R.id.view_big_window_coontent).setVisibility(View.GONE);
            String mTag= (String) mBigWindowView.getTag();
            mTag=TextUtils.isEmpty(mTag)?"0":mTag;
            Logger.log(TAG, "returnMiniWindow-->还原到原本视图:TAG:"+mTag);
            // Each tagged branch clears its container first, so the surface becomes the only child
            // there.
            if("1".equals(mTag)){
                if(localViewLayout!=null) {
                    localViewLayout.removeAllViews();
                    localViewLayout.addView(mBigSurfaceView, params);
                }
            }else if("2".equals(mTag)){
                if(remoteViewLayout!=null) {
                    remoteViewLayout.removeAllViews();
                    remoteViewLayout.addView(mBigSurfaceView, params);
                }
            }else if("3".equals(mTag)){
                if(remoteViewLayout2!=null) {
                    remoteViewLayout2.removeAllViews();
                    remoteViewLayout2.addView(mBigSurfaceView, params);
                }
            }else{
                //默认放到空位置
                if(localViewLayout!=null&&localViewLayout.getChildCount()==0){
                    localViewLayout.addView(mBigSurfaceView, params);
                }else{
                    if(remoteViewLayout!=null &&remoteViewLayout.getChildCount()==0){
                        remoteViewLayout.addView(mBigSurfaceView, params);
                    }else{
                        if( remoteViewLayout2!=null && remoteViewLayout2.getChildCount()==0){
                            remoteViewLayout2.addView(mBigSurfaceView, params);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflates the layout itself and then configures the small video containers. The layout
        // must contain local_surface_view_layout, remote_surface_view_layout and
        // view_big_window_coontent, because their lookups are used without null checks. initView
        // runs only after this setup, so subclass code sees the sized containers.
        View content = getLayoutInflater().inflate(layoutResID, null);
        getWindow().setContentView(content);
        localViewLayout = findViewById(R.id.local_surface_view_layout);
        remoteViewLayout = findViewById(R.id.remote_surface_view_layout);
        // Same quarter-width 9:16 size as returnMiniWindow, so views keep their size when
        // returned.
        int selfWidth = ScreenUtils.getInstance().getScreenWidth() / 4;
        int selfheight = selfWidth / 9 * 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selfWidth, selfheight);
        params.gravity = Gravity.RIGHT;
        //想在状态栏下方  则加上状态栏高度
        params.setMargins(0, ScreenUtils.getInstance().getStatusBarHeight(this) + ScreenUtils.getInstance().dpToPx(86),
                ScreenUtils.getInstance().dpToPx(20), 0);
        // Local video sits at the top right, below the status bar plus 86 dp, 20 dp from the right
        // edge. Remote video sits at the bottom right, 90 dp above the bottom.
        localViewLayout.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(selfWidth, selfheight);
        params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params2.setMargins(0, 0, ScreenUtils.getInstance().dpToPx(20), ScreenUtils.getInstance().dpToPx(90));
        remoteViewLayout.setLayoutParams(params2);
        if (findViewById(R.id.remote_surface_view_layout2) != null) {
            remoteViewLayout2 = findViewById(R.id.remote_surface_view_layout2);
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(selfWidth, selfheight);
            // The second remote container goes to the top left on the teacher side and the bottom
            // left otherwise. It starts hidden until setupRemoteVideo receives a sub-view stream.
            if("1".equals(getUserType())) {
                //老师
                params3.gravity = Gravity.TOP | Gravity.LEFT;
                params3.setMargins(ScreenUtils.getInstance().dpToPx(20), ScreenUtils.getInstance().getStatusBarHeight(this) + ScreenUtils.getInstance().dpToPx(86)
                        , 0, ScreenUtils.getInstance().dpToPx(90));
            }else{
                //学生
                params3.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params3.setMargins(ScreenUtils.getInstance().dpToPx(20), 0
                        , 0, ScreenUtils.getInstance().dpToPx(90));
            }
            remoteViewLayout2.setLayoutParams(params3);
            remoteViewLayout2.setVisibility(View.GONE);
            remoteViewLayout2.setOnClickEventListener(new TouchDragView.DragEventListener() {
                @Override
                public void onSingleTap(View view, MotionEvent event) {
                    Logger.log(TAG, "onSingleClick");
                    moveViewToBigWindow(remoteViewLayout2,"3");
                }
            });
        }
        localViewLayout.setOnClickEventListener(new TouchDragView.DragEventListener() {
            @Override
            public void onSingleTap(View view, MotionEvent event) {
                Logger.log(TAG, "onSingleClick");
                moveViewToBigWindow(localViewLayout,"1");
            }
        });
        remoteViewLayout.setOnClickEventListener(new TouchDragView.DragEventListener() {
            @Override
            public void onSingleTap(View view, MotionEvent event) {
                Logger.log(TAG, "onSingleClick");
                moveViewToBigWindow(remoteViewLayout,"2");
            }
        });
       // Tapping the enlarged video restores it exactly as the back key does.
       TouchDragView bigViewContainer=findViewById(R.id.view_big_window_coontent);
       bigViewContainer.setOnClickEventListener(new TouchDragView.DragEventListener() {
           @Override
           public void onSingleTap(View view, MotionEvent event) {
               //类似于返回
               returnMiniWindow();
           }
       });
        // Called last, after every container has its size, position and tap listener.
        initView();
    }

    /**
     * Subclass view setup, called at the end of setContentView.
     */
    public abstract void initView();

    /**
     * Role code for this client. "1" is the teacher, and it drives layout placement, isTeacher and
     * which sub-view is rendered.
     */
    public abstract String getUserType();

    /**
     * 视频界面，全屏展示小的
     *
     * @param mBigVideo
     * @param mTag      区分不同的View
     */
    private void moveViewToBigWindow(TouchDragView mBigVideo, String mTag) {
        // Moves the first child surface of a small container into the full-screen container and
        // records the source tag there for returnMiniWindow. An empty container is ignored.
        if (mBigVideo != null&&mBigVideo.getChildCount()>0) {
            SurfaceView mSurfaceView = (SurfaceView) mBigVideo.getChildAt(0);
            FrameLayout mBigWindowView = findViewById(R.id.view_big_window_coontent);
            AppUtils.getInstance().bindSurfaceView(mSurfaceView);
            //添加到屏幕
            mBigWindowView.setVisibility(View.VISIBLE);
            mBigWindowView.setTag(mTag);
            // Screen width minus 50 dp, then 9:16 by integer division. For a 1080 px screen where
            // dpToPx(50) is 150: 930 / 9 = 103 and 103 * 16 = 1648, giving a 930x1648 surface.
            int selfWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(50);
            int selfheight = selfWidth / 9 * 16;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selfWidth, selfheight);
            params.gravity = Gravity.CENTER;
            mBigWindowView.addView(mSurfaceView, params);
        }
    }

    @Override
    public void showLoadingView(String tag) {
        // Tag "1" shows the room-initialising message and "2" the music-loading message. Any other
        // tag shows nothing.
        if ("1".equals(tag)) {
            showProgressDialog("正在初始化房间...");
        } else if ("2".equals(tag)) {
            showProgressDialog("加载乐谱中...");
        }
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showRoomToken(RoomToken roomToken) {
        // Stores every token and id before the RTC join, because the RTC callbacks compare remote
        // ids against the sub-view fields filled here.
        if (!isFinishing()) {
            rtcToken = roomToken.getToken();
            channelName = roomToken.getChannel_name();
            mWhiteBoardUuid = roomToken.getWt_uuid();
            whiteboardToken = roomToken.getWt_token();
            childStudentUserId = roomToken.getSubview_uid();
            childTeacherUserId = roomToken.getSubview_uid_t();
            rootUserId = roomToken.getUserid();
            // When getUserType is "2" and the course type is "1", the IM session key is set to the
            // peer id.
            if ("2".equals(getUserType()) && "1".equals(roomToken.getCourse_type())) {
                AppSessionManager.getInstance().setSessionKey(mToUserId);
            }
            // These results from parseTimeMillis feed getCourseStatus, isCourseTimeUp and the
            // controller timer through the static fields.
            endDelayedTime = AppUtils.getInstance().parseTimeMillis(roomToken.getCourse_endtime());
            trueStartTime = AppUtils.getInstance().parseTimeMillis(roomToken.getCourse_starttime());
            trueEndTime = AppUtils.getInstance().parseTimeMillis(roomToken.getTrue_endtime());
            // The parseTimeMillis result for the course length is multiplied by 1000. For example,
            // a parsed value of 1500 gives 1,500,000.
            courseTotalTime = AppUtils.getInstance().parseTimeMillis(roomToken.getCourse_length())*1000;
            // A missing or unparsable time, read as zero or below, falls back to now plus 25
            // minutes, which is 1,500,000 ms. If both the start and the delayed end fall back this
            // way, getCourseStatus reports 0 until that moment passes.
            if (endDelayedTime <= 0)
                endDelayedTime = System.currentTimeMillis() + 1000 * 60 * 25;
            if (trueStartTime <= 0)
                trueStartTime = System.currentTimeMillis() + 1000 * 60 * 25;
            Logger.log(TAG, "showRoomToken-->START_TRUE_TIME：" + trueStartTime + ",END_TRUE_TIME:" + trueEndTime + ",END_DELAYED_TIME:" + endDelayedTime+",COURSE_TOTAL_TIME:" + courseTotalTime);
            closeProgressDialog();
            if (mLiveController != null) {
                mLiveController.setToUserInfo(roomToken.getTo_userinfo());
            }
            // The RTC publish starts before the whiteboard join, and both use the fields stored
            // just above.
            startPublishStream();
            joinWhiteRoom(mWhiteBoardUuid, whiteboardToken);
        }
    }
    //****************获取房间参数，开启推拉流*****************

    public void startPublishStream() {
        Logger.log(TAG, "startPublishStream-->");
        // Publishing needs both an RTC token and a channel name. The local preview is bound before
        // joining, and the beat sound is preloaded.
        if (!TextUtils.isEmpty(rtcToken) && !TextUtils.isEmpty(channelName)) {
            setupLocalVideo();
            joinChannel(rtcToken, channelName);
            preloadEffectMusic(channelName);
        } else {
            // Without a token or channel it asks the presenter to updateCourseStatus again instead
            // of joining.
            getPresenter().updateCourseStatus(getUserType(),mCourseId);
        }
    }
    /*****************远程事件*****************/
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Logger.log(TAG, "onRejoinChannelSuccess-->uid:" + uid + ",elapsed:" + elapsed + ",channel:" + channel);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            //远端用户加入当前频道
            super.onUserJoined(uid, elapsed);
            Logger.log(TAG, "onUserJoined-->uid:" + uid + ",elapsed:" + elapsed);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            Logger.log(TAG, "onLocalUserRegistered-->uid:" + uid + ",userAccount:" + userAccount);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            super.onUserMuteVideo(uid, muted);
            Logger.log(TAG, "onUserMuteVideo-->uid" + uid + "muted:" + muted+",mRemoteChildStudentUserId:"+childStudentUserId+",mRemoteChildStudentUserId:"+childStudentUserId);
            // The numeric uid is turned into a user id with getUserIdOf. updateVideoMute then
            // shows or hides the matching remote container.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String remoteChildUserId = AppUtils.getInstance().getUserIdOf(uid);
                    updateVideoMute(remoteChildUserId, muted);
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            Logger.log(TAG, "onUserMuteAudio-->uid" + uid + "muted:" + muted);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Reason 0 is a deliberate quit. Only a quit by the other role's sub-view user hides
            // the second remote container, and other reasons or users are just logged.
            String remoteChildUserId = AppUtils.getInstance().getUserIdOf(uid);
            Logger.log(TAG, "onUserOffline-->uid:" + uid + ",reason:" + reason + ",mRootUserid:" + rootUserId);
            if ("1".equals(getUserType())) {
                // Relies on showRoomToken having set the sub-view ids, which it does before
                // joinChannel is called.
                if (childStudentUserId.equals(remoteChildUserId) && reason == 0){
                    Logger.log(TAG, "onUserOffline-->子视图学生宿主用户退出:");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVideoMute(remoteChildUserId, true);
                        }
                    });
                }
            } else {
                if (childTeacherUserId.equals(remoteChildUserId) && reason == 0){
                    Logger.log(TAG, "onUserOffline-->子视图老师宿主用户退出:");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateVideoMute(remoteChildUserId, true);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Logger.log(TAG, "onError-->err:" + err);
            // Any engine error brings up a retry dialog that cannot be dismissed. Retry runs
            // startPublishStream again, and cancel finishes the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            ConfirmDialog.create(BaseRoomActivity.this).setTitle("加入房间失败")
                    .setContent("加入房间失败，错误码：" + err + ",是否重试？").setCancelText("关闭房间")
                    .setSubmitText("重试")
                    .setSubmitTextColor(Color.parseColor("#47BBB0"))
                    .setDismissOnClick(false).cancelable(false)
                    .canceledOnTouchOutside(false).setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    startPublishStream();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
                }
            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            Logger.log(TAG, "onClientRoleChanged-->oldRole:" + oldRole + ",newRole:" + newRole);
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            Logger.log(TAG, "onFirstRemoteVideoDecoded-->uid:" + uid + ",elapsed:" + elapsed + ",width:" + width + ",elapsed:" + elapsed);
            // First decoded video and first decoded audio both call setupRemoteVideo. Its checks
            // for an existing surface make whichever call comes second a no-op.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }
        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.log(TAG, "onJoinChannelSuccess-->uid:" + uid + ",elapsed:" + elapsed + ",channel:" + channel);
            // The timer receives the true start, true end and delayed end, all set by
            // showRoomToken before the join. The beat sound is preloaded again, replacing one that
            // an earlier leave unloaded.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLiveController != null)
                        mLiveController.startLiveTimer(getTrueStartTime(), trueEndTime, getDelayedEndTime());
                    preloadEffectMusic(channel);
                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            Logger.log(TAG, "onFirstRemoteAudioDecoded-->uid:" + uid + ",elapsed:" + elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            Logger.log(TAG, "onWarning-->warn:" + warn);
        }
    };

    /**
     * 远端用户关闭或开启视频时，隐藏或显示对应的画面
     */
    private void updateVideoMute(String remoteChildUserId, boolean muted) {
        // Any user other than the peer's main account is treated as the sub-view and toggles
        // remote_surface_view_layout2.
        if (remoteChildUserId.equals(mToUserId)) {
            TouchDragView textureView = findViewById(R.id.remote_surface_view_layout);
            Logger.log(TAG, "onUserVideoMute-->远端主视角用户");
            textureView.setVisibility(muted ? View.GONE : View.VISIBLE);
        } else {
            Logger.log(TAG, "onUserVideoMute-->子视图用户");
            TouchDragView textureView = findViewById(R.id.remote_surface_view_layout2);
            textureView.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    /*****************本地事件*****************/
    public void setupLocalVideo() {
        if (mRtcEngine != null) {
            Logger.log(TAG, "setupLocalVideo");
            // The preview surface is added to the local container and bound to this user's numeric
            // id. Video and audio are then enabled before joinChannel runs.
            SurfaceView localView = RtcEngine.CreateRendererView(getBaseContext());
            FrameLayout container = findViewById(R.id.local_surface_view_layout);
            container.addView(localView);
            mRtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, AppSessionManager.getInstance().getUserIdNumber()));
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudio();
        }
    }


    public void setupRemoteVideo(final int uid) {
        // Routes a remote stream by its user id. The peer's main account renders into
        // remoteViewLayout. On the teacher side the student sub-view renders into
        // remoteViewLayout2, and on the student side the teacher sub-view does; any other sub-view
        // is not rendered.
        String remoteChildUserId = AppUtils.getInstance().getUserIdOf(uid);
        Logger.log(TAG, "setupRemoteVideo-->remoteChildUserid:" + remoteChildUserId+",mChildStudentId:"+childStudentUserId+",mChildThcherId"+childTeacherUserId);
        if (mRtcEngine != null) {
            if (mToUserId.equals(remoteChildUserId)) {
                Logger.log(TAG, "对方主视图画面渲染：");
                // A surface is created only if the field is null and the container has no child
                // with remote_surface_view. This prevents duplicates when both video and audio
                // decode callbacks fire.
                if (remoteViewLayout != null && mRemoteSurfaceView == null && remoteViewLayout.findViewById(R.id.remote_surface_view) == null) {
                    mRemoteSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
                    mRemoteSurfaceView.setZOrderMediaOverlay(true);
                    mRemoteSurfaceView.setId(R.id.remote_surface_view);
                    remoteViewLayout.addView(mRemoteSurfaceView);
                    mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }
            } else {
                // The second container is made visible before its surface check, so it shows even
                // when the surface already exists.
                if ("1".equals(getUserType())) {
                    Logger.log(TAG, "setupRemoteVideo--老师客户端");
                    if (childStudentUserId.equals(remoteChildUserId)) {
                        Logger.log(TAG, "setupRemoteVideo--学生子视角");
                        if (remoteViewLayout2 != null) {
                            remoteViewLayout2.setVisibility(View.VISIBLE);
                        }
                        if (remoteViewLayout2 != null && mRemoteSurfaceView2 == null && remoteViewLayout2.findViewById(R.id.remote_surface_view) == null) {
                            mRemoteSurfaceView2 = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteSurfaceView2.setZOrderMediaOverlay(true);
                            mRemoteSurfaceView2.setId(R.id.remote_surface_view);
                            remoteViewLayout2.addView(mRemoteSurfaceView2);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteSurfaceView2, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        }
                    } else {
                        Logger.log(TAG, "setupRemoteVideo--老师子视角，不渲染");
                    }
                } else {
                    Logger.log(TAG, "setupRemoteVideo-->学生客户端");
                    if (childTeacherUserId.equals(remoteChildUserId)) {
                        Logger.log(TAG, "setupRemoteVideo--老师子视角");
                        if (remoteViewLayout2 != null) {
                            remoteViewLayout2.setVisibility(View.VISIBLE);
                        }
                        if (remoteViewLayout2 != null && mRemoteSurfaceView2 == null && remoteViewLayout2.findViewById(R.id.remote_surface_view) == null) {
                            mRemoteSurfaceView2 = RtcEngine.CreateRendererView(getBaseContext());
                            mRemoteSurfaceView2.setZOrderMediaOverlay(true);
                            mRemoteSurfaceView2.setId(R.id.remote_surface_view);
                            remoteViewLayout2.addView(mRemoteSurfaceView2);
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteSurfaceView2, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        }
                    } else {
                        Logger.log(TAG, "setupRemoteVideo--学生子视角，不渲染");
                    }
                }
            }
        }
    }

    public void preloadEffectMusic(String channelName) {
        //预加载节拍器音效
        if (mRtcEngine != null && mRtcEngine.getAudioEffectManager() != null) {
            // Loads the beat file under EFFECT_SOUND_ID so that EffectTimerTask can play it by id.
            mRtcEngine.getAudioEffectManager().preloadEffect(EFFECT_SOUND_ID, DataFactory.getInstance().getBeatsSettingPath());
        }
    }

    public void joinChannel(String rtcToken, String cName) {
        if (mRtcEngine != null) {
            // Joins with this user's numeric id as the RTC uid, the same id bound to the local
            // preview. Join results come back through mRtcEventHandler.
            mRtcEngine.enableWebSdkInteroperability(true);
            mRtcEngine.joinChannel(rtcToken, cName, "Extra Optional Data", AppSessionManager.getInstance().getUserIdNumber());
        }
    }
    /**
     * In this class, ending the room only stops the controller timer. Callers have already left
     * the channel before calling it.
     */
    public void onRoomEnded(long time) {
        if (mLiveController != null) {
            mLiveController.cancelTimer();
        }
    }
    /**
     * The role is stored even when there is no engine, and it is applied only if one exists.
     */
    public void setClientRole(int mClientRole) {
        this.mClientRole = mClientRole;
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(this.mClientRole);
        }
    }

    /**
     * Unloads the beat sound and leaves the channel. With isReset true the engine reference is
     * dropped, so nothing can join again on this instance.
     */
    public void leaveChannel(boolean isReset) {
        //释放音效资源
        releaseAudioEffects();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            if (isReset)
                mRtcEngine = null;
        }
    }

    /**
     * 拼接房间内的场景路径
     */
    public String buildRoomScenePath(String sceneName) {
        // Builds a path under the room folder. Example: "ppt2" becomes "/room/ppt2".
        return roomPath + sceneName;
    }

    /*****************Present层*****************/
    public RoomPresenter getPresenter() {
        // Creates and attaches a presenter on first use, including after releaseRoomResources has
        // nulled it.
        if (mPresenter == null) {
            mPresenter = new RoomPresenter();
            mPresenter.onAttach(this);
        }
        return mPresenter;
    }

    @Override
    public Handler getHandler() {
        // Rebuilt on demand after release has nulled it, so posts made after release still go to
        // the main looper.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * True only when called on the main looper's thread.
     */
    public boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Teacher means getUserType returns "1".
     */
    public boolean isTeacher() {
        return "1".equals(getUserType());
    }

    /**
     * 发送IM自定义消息
     */
    public void sendCustomStreamMessage(String cmd, String content) {
        // Sends the command and text to mToUserId through the IM handler. Both the result and the
        // error are only logged, so callers never find out whether delivery worked.
        if (mImService != null) {
            mImService.sendCallMessage(cmd, mToUserId, content, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    Logger.log(TAG, "sendCoustomStreamMessage-->onError:code:" + i + ",msg:" + s);
                }

                @Override
                public void onSuccess(Object o) {
                    Logger.log(TAG, "sendCoustomStreamMessage-->onSuccess:object:" + o.toString());
                }
            });
        }
    }
    /**
     * Reports the local video mute flag, which the room_cmd_disable_video command does not change.
     */
    @Override
    public boolean videoIsMute(){
        return isVideoMuted;
    }

    @Override
    public void showRoomTokenError(String errorCode, String errorMsg) {
        // The failure dialog cannot be dismissed. Retry asks the presenter to updateCourseStatus
        // again, and cancel finishes the screen.
        if (!isFinishing()) {
            closeProgressDialog();
            ConfirmDialog.create(this).setTitle("初始化房间失败").setContent("初始化房间失败，错误码：" + errorCode + ",错误信息：" + errorMsg).setCancelText("关闭房间")
                    .setSubmitText("重试")
                    .setSubmitTextColor(Color.parseColor("#47BBB0"))
                    .setDismissOnClick(false).cancelable(false)
                    .canceledOnTouchOutside(false).setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    getPresenter().updateCourseStatus(getUserType(),mCourseId);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void showCourseMusic(List<MusicCourseInfo> courseInfoes) {
        // Replaces every whiteboard scene with the given pages, named ppt0 to pptN-1 under /room/.
        // It then checks that /room/ is a folder, opens /room/ppt0, and compares the loaded count
        // with the requested count. Every failure path shows showPptError. Nothing happens once
        // finishing or without a room.
        closeProgressDialog();
        if (isFinishing() || mRoom == null) {
            return;
        }
        // Removing "/" clears every scene in the room, including any previous pages.
        mRoom.removeScenes("/");
        // Each page's width and height go through parseSize, and its paper value becomes the PPT
        // source.
        Scene[] scenes = new Scene[courseInfoes.size()];
        for (int i = 0; i < courseInfoes.size(); i++) {
            MusicCourseInfo courseInfo = courseInfoes.get(i);
            double mWidth = AppUtils.getInstance().parseSize(courseInfo.getWidth());
            double mHeight = AppUtils.getInstance().parseSize(courseInfo.getHeight());
            scenes[i] = new Scene(pptPrefix + i, new PptPage(courseInfo.getPaper(), Double.valueOf(mWidth), Double.valueOf(mHeight)));
        }
        Logger.log(TAG, "showCourseMusic-->：乐谱待绑定张数:" + courseInfoes.size());
        //转存场景
        mRoom.putScenes(roomPath,  scenes, Integer.MAX_VALUE);
        //获取场景路径类型
        mRoom.getScenePathType(roomPath, new Promise<WhiteScenePathType>() {
            @Override
            public void then(WhiteScenePathType whiteScenePathType) {
                Logger.log(TAG, "showCourseMusic-->whiteScenePathType:" + whiteScenePathType.toString());
                // Only a folder path leads on to opening the first page; any other path type is
                // reported as an error.
                if (WhiteScenePathType.Dir.equals(whiteScenePathType)) {
                    //添加完场景后跳转到第一个场景，场景下标从 0 开始
                    mRoom.setScenePath(roomPath + pptPrefix + 0, new Promise<Boolean>() {
                        @Override
                        public void then(Boolean aBoolean) {
                            Logger.log(TAG, "showCourseMusic：then-->aBoolean:" + aBoolean);
                            // Callbacks can arrive after release has nulled the room, so each one
                            // checks before touching it.
                            if (mRoom == null) {
                                return;
                            }
                            if (aBoolean != null && aBoolean) {
                                try {
                                    // 获取场景信息
                                    SceneState sceneState = mRoom.getSceneState();
                                    Scene[] scenes = sceneState.getScenes();
                                    Logger.log(TAG, "showCourseMusic：then-->乐谱上传完成,SIZE:" + scenes.length);
                                    // Example: with 5 pages requested and 4 scenes present, the
                                    // error dialog names both numbers and offers a retry.
                                    if (scenes.length == courseInfoes.size()) {
                                        Logger.log(TAG, "showCourseMusic：then-->乐谱上传成功");
                                    } else {
                                        showPptError("乐谱数量丢失", String.format("您上传了%s张乐谱，本节课只加载成功%s张，请点击重试！如多次重试失败，请联系客服！", courseInfoes.size(), scenes.length));
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    showPptError("乐谱加载失败", "当前课程乐谱加载失败！请点击重试，如多次重试失败，请联系客服！");
                                }
                            } else {
                                showPptError("乐谱加载失败", "当前课程乐谱加载失败！请点击重试，如多次重试失败，请联系客服！");
                            }
                        }

                        @Override
                        public void catchEx(SDKError sdkError) {
                            Logger.log(TAG, "showCourseMusic：catchEx-->sdkError:" + sdkError.toString());
                            if (mRoom == null) {
                                return;
                            }
                            showPptError("乐谱加载失败", "当前课程乐谱加载失败！请点击重试，如多次重试失败，请联系客服！错误信息：" + sdkError.toString());
                        }
                    });
                } else {
                    if (mRoom == null) {
                        return;
                    }
                    showPptError("显示PPT位置失败", "未知的乐谱路径，如多次重试失败，请联系客服！");
                }
            }

            @Override
            public void catchEx(SDKError sdkError) {
                if (mRoom == null) {
                    return;
                }
                Logger.log(TAG, "showCourseMusic-->catchEx:" + sdkError.toString());
                showPptError("显示PPT位置失败", "未知的乐谱路径，如多次重试失败，请联系客服！错误信息：" + sdkError.toString());
            }
        });
    }



    @Override
    public void showCourseError(String errorCode, String errorMsg) {
        Logger.log(TAG, "showCourseError-->errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        closeProgressDialog();
        if (!isFinishing()) {
            // Error code "-2" only shows a toast about using a blank board. Any other code offers
            // a reload, which does nothing once the presenter has been released.
            if (errorCode.equals("-2")) {
                ToastUtils.show("未上传乐谱,老师将使用白色画板批改！");
            } else {
                ConfirmDialog.create(getContext()).setTitle("获取乐谱失败")
                        .setContent("获取此节课程乐谱失败，是否重新获取？").setCancelText("关闭")
                        .setSubmitText("重新获取")
                        .setSubmitTextColor(Color.parseColor("#47BBB0"))
                        .setDismissOnClick(false).canceledOnTouchOutside(false)
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (mPresenter != null) {
                                    getPresenter().loadCourseMusic(mCourseId);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }
        }

    }

    private void showPptError(String title, String message) {
        Logger.log(TAG, "putPptError-->message:" + message);
        if (!isFinishing()) {
            // An analytics event is recorded for each failure shown. The dialog is built on the UI
            // thread because whiteboard promise callbacks call this method.
            MobclickAgent.onEvent(this,"bind_music_cover_error");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog.create(getContext()).setTitle(title)
                            .setContent(message).setCancelText(null)
                            .setSubmitText("重试")
                            .setSubmitTextColor(Color.parseColor("#47BBB0"))
                            .setDismissOnClick(true).canceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    //重新获取乐谱
                                    MobclickAgent.onEvent(getContext(),"bind_music_cover_retry");
                                    getPresenter().loadCourseMusic(mCourseId);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                }
            });
        }
    }
/***********************************直播信息***********************/
    public  static boolean isCourseTimeUp() {
        // Compares against the delayed end, so time is up only after the grace period, not at the
        // true end.
        return System.currentTimeMillis() >= getDelayedEndTime();
    }

    /**
     * Plain alias of isCourseTimeUp.
     */
    public static boolean isCourseTimeUpNow() {
      return isCourseTimeUp();
    }

    /**
     * 真实课程开始时间
     * */
    public static long getTrueStartTime() {
        return trueStartTime;
    }

    public static long getDelayedEndTime() {
        return endDelayedTime;
    }
    @Override
    public String getCourseID() {
        return mCourseId;
    }

    @Override
    public int getCourseStatus() {
        //课程状态
        long current = System.currentTimeMillis();
        // Returns 3 once the delayed end is reached, 0 before the start, 1 between start and true
        // end, and 2 otherwise. Example with start 1000, true end 5000 and delayed end 8000: time
        // 3000 gives 1, 6000 gives 2, 8000 gives 3, and exactly 1000 gives 2.
        Logger.log(TAG, "isCourseStart-->currentTimeMillis:" + current + ",START_TRUE_TIME:" + trueStartTime + ",END_TRUE_TIME:" + trueEndTime+",END_DELAYED_TIME:"+endDelayedTime);
        if (current >= getDelayedEndTime()) {
            Logger.log(TAG, "isCourseStart-->课程已结束");
            return 3;
        } else if (current < getTrueStartTime()) {
            Logger.log(TAG, "isCourseStart-->课程未开始");
            return 0;
        } else if (current > getTrueStartTime() && current < trueEndTime) {
            Logger.log(TAG, "isCourseStart-->课程已开始,在有效期内");
            return 1;
        } else {
            Logger.log(TAG, "isCourseStart-->课程已开始,在延时时间内");
            return 2;
        }
    }

    @Override
    public long getCoursemMilliss() {
        return courseTotalTime;
    }

    public boolean hasDefaultPpt() {
        // Defaults to true when there is no room or the scene array is null. With scenes present,
        // it is true only if one of them is named "init".
        boolean isDefaultPPT = true;
        if (mRoom != null && mRoom.getScenes() != null) {
            isDefaultPPT = false;
            Scene[] scenes = mRoom.getScenes();
            for (Scene scene: scenes) {
                Logger.log(TAG, "isDefaultPPT-->scene：" + scene.getName());
                if ("init".equals(scene.getName())){
                    isDefaultPPT = true;
                    break;
                }
            }
        }
        Logger.log(TAG, "isDefaultPPT-->是否存在默认的PPT：" + isDefaultPPT);
        return isDefaultPPT;
    }

    /**
     * 绑定完乐谱后，添加到当前的画布上
     */
    private void addCourseMusic(List<MusicCourseInfo> courses) {
        if (mRoom == null) {
            return;
        }
        // The default "init" board is replaced rather than appended to.
        boolean isDefaultPPT = hasDefaultPpt();
        if (isDefaultPPT) {
            //移除默认PPT
            mRoom.removeScenes("/");
        }
        //获取PPT总数，作为插入乐谱的起始size
        int size = isDefaultPPT || mRoom.getScenes() == null ? 0 : mRoom.getScenes().length;
        Logger.log(TAG, "addCourseMusic-->hasDefaultPPT：" + isDefaultPPT + ",PPT_COUNT:" + size + ",追加乐谱数量：" + courses.size());
        // Numbering continues after the existing scenes. Example: 3 existing scenes and 2 new
        // pages give ppt3 and ppt4. After a default board is removed, numbering starts at ppt0.
        Scene[] scenes = new Scene[courses.size()];
        for (int i = 0; i < courses.size(); i++) {
            MusicCourseInfo courseInfo = courses.get(i);
            double mWidth = AppUtils.getInstance().parseSize(courseInfo.getWidth());
            double mHeight = AppUtils.getInstance().parseSize(courseInfo.getHeight());
            //相对路径
            scenes[i] = new Scene(pptPrefix + (size + i), new PptPage(courseInfo.getPaper(), Double.valueOf(mWidth), Double.valueOf(mHeight)));
        }

        //转存场景
        mRoom.putScenes(roomPath, scenes, Integer.MAX_VALUE);
        // Only after replacing the default board does the view jump to /room/ppt0. The result is
        // handled on the UI thread and the buttons refresh either way.
        if (isDefaultPPT) {
            mRoom.setScenePath(roomPath + pptPrefix + 0, new Promise<Boolean>() {
                @Override
                public void then(Boolean aBoolean) {
                    Logger.log(TAG, "addCourseMusic：then-->aBoolean:" + aBoolean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (aBoolean != null && aBoolean)
                                ToastUtils.show("更新成功");
                            updatePptButtons();
                        }
                    });
                }

                @Override
                public void catchEx(SDKError sdkError) {
                    Logger.log(TAG, "addCourseMusic：catchEx-->sdkError:" + sdkError.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPptError("更新乐谱失败", "如多次重试失败，请联系客服！错误信息:" + sdkError.toString());
                            updatePptButtons();
                        }
                    });
                }
            });
        } else {
            // When appending, the current page is kept, and the buttons refresh 2 s later through
            // the main handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePptButtons();
                }
            }, 2000);
        }
    }

}
