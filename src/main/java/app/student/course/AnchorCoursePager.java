/*
 * A full-screen pager plays one teacher's course media and puts a booking and purchase overlay on
 * top of it. initData builds the player, the overlay and the gesture handlers, unless the page is
 * a banner. onStart and onRePlay either play straight away or ask TeacherInfoPresenterImpl for the
 * teacher's course data. That data comes back through showCourseAnchor and is kept in anchorData,
 * which every action and playback step reads. Booking and purchasing only reload anchorData while
 * it is null. Purchasing runs a chain: course choice, purchase request, course upload, then an
 * outgoing call screen that replaces the host activity.
 */
package app.student.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.recharge.ui.activity.RechargeLiteActivity;
import com.android.audiolive.room.ui.activity.LiveCallOutActivity;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.CoursePayBean;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.audiolive.student.ui.activity.MakeCourseActivity;
import com.android.audiolive.student.view.MakeCourseVideoController;
import com.android.comlib.view.LikeControllerView;
import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.view.VideoPlayerTrack;

import app.base.BasePager;
import app.contract.DataContract;
import app.course.dialog.CourseSelectDialog;
import app.course.presenter.CourseListCallback;
import app.course.presenter.TeacherInfoPresenterImpl;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.student.dialog.CourseCardDialog;
import app.upload.contract.TeacherInfoContract;
import app.upload.presenter.MusicCoverUploadManager;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;
import video.gesture.PlayerStateListener;
import video.gesture.VideoGestureAdapter;

import java.util.List;

/**
 * 单个视频播放单元
 */
public class AnchorCoursePager extends BasePager<TeacherInfoPresenterImpl> implements TeacherInfoContract.TeacherInfoView {

    /** RechargeLiteActivity answers 100 once the recharge is paid; the purchase then starts again. */
    public static final int REQUEST_RECHARGE = 99;

    /**
     * Only the recharge request answered with 100 does anything here. It reruns purchaseCourse, so
     * the course choice dialog opens again with the anchorData already loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECHARGE && resultCode == 100) {
            purchaseCourse();
        }
    }
    /**
     * Created only in setupPlayerViews and stays null on banner pages, so every use checks it for
     * null first.
     */
    public MakeCourseVideoController courseController;//约课控制层
    public LikeControllerView likeView;//点赞按钮
    public VideoPlayerTrack videoTrack;//视频播放器

    /**
     * Stays null until showCourseAnchor delivers the presenter's result. Playback, booking and
     * purchasing all branch on it.
     */
    public CourseAnchorData anchorData;

    /**
     * title takes the media's user id and is later passed to loadCourseAnchor as the teacher id.
     * It stays null when mediaInfo is null.
     */
    public AnchorCoursePager(Activity context, MediaInfo mediaInfo, int position) {
        super(context);
        this.mediaInfo = mediaInfo;
        this.position = position;
        if (mediaInfo != null) {
            this.title = mediaInfo.getUserid();
        }
        presenter = new TeacherInfoPresenterImpl();
        presenter.onAttach(this);
        setContentView(R.layout.pager_vertical_video_player);
    }

    /**
     * Returns the first cover, or null when mediaInfo or its cover list is null or empty.
     */
    private String getCoverUrl() {
        if (mediaInfo == null || mediaInfo.getCovers() == null || mediaInfo.getCovers().size() <= 0) {
            return null;
        }
        return mediaInfo.getCovers().get(0);
    }

    /**
     * Without anchorData this only starts a reload and returns. The user has to tap again once
     * showCourseAnchor has stored the data.
     */
    private void startMakeCourse() {
        if(anchorData == null){
            //加载最新老师属性
            if (presenter != null && mediaInfo != null) {
                presenter.loadCourseAnchor(title,mediaInfo.getCourse_type(),mediaInfo.getInstrument_id());
            }
            return;
        }
        //在线状态
        if("0".equals(anchorData.getOnline())){
            //有优惠券，供用户选择
            if(AppSessionManager.getInstance().hasVoucher(anchorData.getCoupons())){
                // The card dialog lets the user choose whether to apply coupons. Either way the
                // booking screen opens with the same teacher extras.
                CourseCardDialog.create(getActivity())
                        .setListener(new CourseCardDialog.CourseCardListener() {
                            @Override
                            public void onAction(String cardType) {
                                //立即约课
                                Intent intent = new Intent(getActivity(), MakeCourseActivity.class);
                                intent.putExtra("teacher", anchorData.getUserid());
                                intent.putExtra("instrument_id", anchorData.getInstrument_id());
                                intent.putExtra("avatar", anchorData.getAvatar());
                                // courseType comes from setCourseType (default "2"), not from
                                // anchorData.
                                intent.putExtra("course_type", courseType);
                                intent.putExtra("nickname", anchorData.getTrue_name());
                                //使用优惠券
                                if("1".equals(cardType)){
                                    // Only cardType "1" adds both coupon values. Any other choice
                                    // books without them.
                                    intent.putExtra("make_card_z", anchorData.getCoupons().getZcourse());
                                    intent.putExtra("make_card_p", anchorData.getCoupons().getPcourse());
                                }
                                getActivity().startActivity(intent);
                            }
                        }).show();
            }else{
                //立即约课
                LiveRouter.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(),
                        "teacher", anchorData.getUserid(),
                        "instrument_id", anchorData.getInstrument_id(),
                        "avatar", anchorData.getAvatar(),
                        "course_type", courseType,
                        "nickname", anchorData.getTrue_name());
            }
        }else{
            //未在线
            ToastUtils.show("该老师未发布课程或已被预约！");
        }
    }

    /**
     * 已购买则播放，否则查询详情
     */
    private void playIfPurchased() {
        // Gives up when the host is gone or the page is not visible, so pages off screen neither
        // play nor fetch.
        if (getActivity() == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        //已购买，播放
        if (anchorData != null && !TextUtils.isEmpty(anchorData.getShow_video())) {
            Logger.log("BasePager","onStartPlay-->已购买");
            startPlayer();
        } else {
            Logger.log("BasePager","onStartPlay-->未购买");
            //未购买，查询详情
            loadCourseDetail(mediaInfo);
        }
    }

    /*
     * 加载介绍视频和详情
     */
    private void loadCourseDetail(MediaInfo media) {
        // The visibility check repeats here because onRePlay reaches this method without going
        // through playIfPurchased.
        if (!isVisible()) {
            return;
        }
        if (presenter != null && media != null) {
            presenter.loadCourseAnchor(media.getUserid(), media.getCourse_type(),media.getInstrument_id());
        }
    }

    /**
     * 购买课程
     */
    private void purchaseCourse() {
        // Same reload-and-return as startMakeCourse: nothing is bought until anchorData exists.
        if(anchorData == null){
            //加载最新老师属性
            if (presenter != null && mediaInfo != null) {
                presenter.loadCourseAnchor(title,mediaInfo.getCourse_type(),mediaInfo.getInstrument_id());
            }
            return;
        }
        //选择课程
        CourseSelectDialog.create(getActivity())
                .setData(anchorData.getCourse_pay())
                .setCallback(new CourseSelectDialog.Callback() {
                    @Override
                    public void onConfirm(CoursePayBean payBean) {
                        showLoadingDialog("购买中在线课程中...");
                        // Sends teacher, instrument, course type and length. Both callbacks check
                        // isActivityFinishing before they touch dialogs or start screens.
                        AppSessionManager.getInstance().submitComment(anchorData.getUserid(),
                                anchorData.getInstrument_id(),
                                anchorData.getCourse_type(),
                                payBean.getLen(),
                                new DataContract.Callback() {
                                    @Override
                                    public void onError(String code, String errorMsg) {
                                        Logger.log("BasePager","makeCourse-->onFailure：code:"+code+",errorMsg:"+errorMsg);
                                        if(!isActivityFinishing()){
                                            dismissLoadingDialog();
                                            ToastUtils.show(errorMsg);
                                            // For codes "9019" and "9020" the recharge screen
                                            // opens for result with REQUEST_RECHARGE, so a
                                            // completed recharge restarts the purchase in
                                            // onActivityResult.
                                            if("9019".equals(code)||"9020".equals(code)){
                                                //充值
                                                getActivity().startActivityForResult(new Intent(getActivity(), RechargeLiteActivity.class), REQUEST_RECHARGE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        Logger.log("BasePager","makeCourse-->购买在线课程成功");
                                        if(!isActivityFinishing()){
                                            dismissLoadingDialog();
                                            // The success payload is cast to CallResult. An empty
                                            // course id stops the chain with a toast and starts
                                            // nothing.
                                            CallResult result = (CallResult) data;
                                            if(TextUtils.isEmpty(result.getCourse_id())){
                                                ToastUtils.show("无效的课程ID！");
                                                return;
                                            }
                                            //开始添加课程
                                            MusicCoverUploadManager.getInstance().startUploadMusicCourse(result.getCourse_id(),
                                                    "1",
                                                    "1",
                                                    new CourseListCallback() {
                                                @Override
                                                public void onStateChanged(boolean state) {
                                                    Logger.log("BasePager","onRequst-->success:"+state);
                                                    //发起呼叫
                                                    if (state) {
                                                        Intent intent = new Intent(getActivity(), LiveCallOutActivity.class);
                                                        // The callee id comes from mediaInfo. Nickname and
                                                        // avatar fall back to "未知用户" and "" when anchorData
                                                        // is null.
                                                        intent.putExtra("to_userid", mediaInfo.getUserid());
                                                        intent.putExtra("nickname", anchorData != null ? anchorData.getTrue_name() : "未知用户");//呼叫人的昵称
                                                        intent.putExtra("avatar", anchorData != null ? anchorData.getAvatar() : "");//呼叫人的头像
                                                        intent.putExtra("course_id", result.getCourse_id());//课程ID
                                                        getActivity().startActivity(intent);
                                                        // The host activity is finished once the call screen
                                                        // has been started.
                                                        if (getActivity() != null) {
                                                            getActivity().finish();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Override
    public void showUserInfo(AnchorInfo info) {

    }

    @Override
    public void showCourseAnchor(CourseAnchorData data) {
        // Results arriving after the host has started finishing are dropped, so no dialog or view
        // work happens on a dying activity.
        if (!isActivityFinishing()) {
            dismissLoadingDialog();

            this.anchorData = data;
            if(courseController != null){
                courseController.setAnchorData(anchorData.getUserid(),data);
                // The booking button is enabled only when course_pay has entries. For example, two
                // entries give true, while a null or empty list gives false.
                boolean hasCan = anchorData.getCourse_pay()!=null&&anchorData.getCourse_pay().size()>0;
                courseController.setMakeState("立即约课",hasCan);
            }

            //加载视频
            startPlayer();
        }
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        // On failure the button text switches to a retry prompt and setMakeState gets false, as it
        // does during loading.
        if (!isActivityFinishing()) {
            dismissLoadingDialog();
            ToastUtils.show(errorMsg);
            if(courseController != null){
                courseController.setMakeState("查询失败，点击重试",false);
            }
        }
    }

    @Override
    public void showLoadingView() {
        // Called while the presenter loads. The button shows a querying text and setMakeState gets
        // false until a result arrives.
        showLoadingDialog("获取信息中...");
        if(courseController != null){
            courseController.setMakeState("查询老师状态中...",false);
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public boolean isAutoRefresh() {
        // Always true for this pager.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop2 runs on stop, while onPause only pauses, so onResume can continue playback.
        if (videoTrack != null) {
            videoTrack.stop2();
        }
    }

    //视频播放
    public void startPlayer() {
        if(anchorData == null){
            return;
        }
        Logger.log("BasePager","startPlayer-->");
        if (AppUtils.getInstance().isVideoUrl(anchorData.getShow_video())) {
            ImageView imageView = findViewById3(R.id.preview_image);
            imageView.setVisibility(View.GONE);
            Logger.log("BasePager","startPlayer-->预览视频："+anchorData.getShow_video());
            if (videoTrack != null) {
                // Only the first branch plays. It returns so the image branch cannot show the
                // preview again.
                videoTrack.play(anchorData.getShow_video());
            }
            return;
        }

        String cover = getCoverUrl();
        if (AppUtils.getInstance().isImageUrl(anchorData.getShow_video())) {
            cover = anchorData.getShow_video();
        }
        if (!TextUtils.isEmpty(cover)) {
            Logger.log("BasePager","startPlayer-->预览图片："+cover);
            //检查预览图片封面
            ImageView imageView = findViewById3(R.id.preview_image);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadCover2(imageView, cover);
        }
    }

    //初始化各种播放视图
    private void setupPlayerViews(FrameLayout parent) {
        //图片封面
        ImageView imageView = findViewById3(R.id.preview_image);
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(0);
        //初始化播放控制器
        parent.removeAllViews();
        //约课等控制层
        courseController = new MakeCourseVideoController(getActivity());
        courseController.setFunctionListener(makeCourseListener);
        parent.addView(courseController);

        //初始化点赞和播放组件
        likeView = findViewById3(R.id.like_controller_view);
        // The like control is hidden on this page.
        likeView.hideLikeView();
        videoTrack = findViewById3(R.id.video_track);
        videoTrack.setLoop(true);
        videoTrack.setController(new PlayerVideoController(getActivity()), true);
        // The player's reload request fetches the teacher data again, using title as the teacher
        // id.
        videoTrack.setVideoPlayerListener(new PlayerStateListener() {
            @Override
            public void onReload() {
                if (presenter != null && mediaInfo != null) {
                    presenter.loadCourseAnchor(title,mediaInfo.getCourse_type(),mediaInfo.getInstrument_id());
                }
            }
        });

        //初始化手势切换
        videoTrack = findViewById3(R.id.video_track);
        // A tap toggles playback only when show_video is set. Otherwise it runs the purchase check
        // again. Per the logs, onStart and onStop handle the left and right swipes: a left swipe
        // opens the teacher details, a right swipe closes the host.
        videoTrack.setViewTouchListener(new VideoGestureAdapter() {
            @Override
            public void onViewClicked(View view) {
                if(anchorData == null){
                    return;
                }
                Logger.log("BasePager","onSingleClick");
                if (videoTrack != null) {
                    if(!TextUtils.isEmpty(anchorData.getShow_video())){
                        //播放介绍视频
                        videoTrack.togglePlayback();
                    }else{
                        //检查是否已购买
                        playIfPurchased();
                    }
                }
            }

            @Override
            public void onStart() {
                Logger.log("BasePager","onLeftSwipe");
                if(anchorData !=null ) {
                    Intent intent = new Intent(getActivity(), AnchorDetailsActivity.class);
                    intent.putExtra("id", anchorData.getUserid());
                    getActivity().startActivity(intent);
                    // The details screen slides in from the right, with no exit animation for the
                    // current screen.
                    getActivity().overridePendingTransition(R.anim.screen_right_in, 0);
                }
            }

            @Override
            public void onStop() {
                Logger.log("BasePager","onRightSwipe");
                if(getActivity() != null){
                    getActivity().finish();
                }
            }

        });
        // Controller and looping are applied again after the gesture listener is attached.
        videoTrack.setController(new PlayerVideoController(getActivity()), true);
        videoTrack.setLoop(true);
    }

    /**
     * Routes the overlay's buttons: close finishes the host, make books a course, give buys one,
     * and follow toggles following.
     */
    private MakeCourseVideoController.MakeCourseListener makeCourseListener = new MakeCourseVideoController.MakeCourseListener() {

        @Override
        public void onClose() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onMake() {
            startMakeCourse();
        }

        @Override
        public void onGive() {
            purchaseCourse();
        }

        @Override
        public void onFollow(String follow) {
            if (mediaInfo != null) {
                // A current follow state of "1" sends "0", and any other value sends "1". The
                // string returned on success is passed to setCollectState to redraw the button.
                showLoadingDialog("1".equals(follow) ? "取消关注中..." : "关注老师中...");
                AppSessionManager.getInstance().fetchAnswer(mediaInfo.getUserid(), ("1".equals(follow) ? "0" : "1"), new DataContract.Callback() {
                    @Override
                    public void onError(String code, String errorMsg) {
                        if (!isActivityFinishing()) {
                            dismissLoadingDialog();
                            ToastUtils.show(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (!isActivityFinishing()) {
                            dismissLoadingDialog();
                            String collect = (String) data;
                            //切换关注状态
                            if (courseController != null ) {
                                courseController.setCollectState(collect);
                            }
                        }
                    }
                });
            }
        }

    };
    /**
     * Booking screens read this default of "2" unless the host calls setCourseType first.
     */
    public String courseType = "2";
    public void setCourseType(String course_type) {
        this.courseType = course_type;
    }

    /*
     * 视图初始化，根据需要自定义初始化子视图和系统视图
     */
    @Override
    public void initView() {
        // Items of type 2 get no cover. Other items load their first cover into the player's own
        // cover view, when the player and that view exist.
        if(mediaInfo == null){
            return;
        }
        if (mediaInfo.getItemType() != 2) {
            if (videoTrack != null && videoTrack.getVideoCover() != null) {
                //检查预览图片封面
                List<String> covers = mediaInfo.getCovers();
                if (covers != null && covers.size() > 0) {
                    ImageLoader2.getInstance().loadCover2(videoTrack.getVideoCover(), covers.get(0));
                }
            }
        }
    }

    /**
     * 数据初始化，比如读取或者获取一些初始化数据
     */
    @Override
    public void initData() {
        // Banner pages get an ad layout and never create the player or the overlay. Their later
        // lifecycle calls therefore return early.
        if(mediaInfo == null){
            return;
        }
        //播放控制器
        FrameLayout parent = findViewById3(R.id.parent_content);
        if (isBanner()) {
            //加载广告
            addAdLayout(parent);
        } else {
            //普通视频
            setupPlayerViews(parent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The player is released and set to null, so pause, resume and stop calls after destroy
        // skip it.
        super.onDestroy();
        if (videoTrack != null) {
            videoTrack.release();
            videoTrack = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoTrack != null) {
            videoTrack.pause();
        }
    }

    @Override
    public void onRePlay() {
        // The toast is shown before the check. Without a purchased video this reloads details,
        // which loadCourseDetail still skips while the page is not visible.
        super.onRePlay();
        if (mediaInfo == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ToastUtils.show("准备播放中...");
        if (anchorData != null && !TextUtils.isEmpty(anchorData.getShow_video())) {
            startPlayer();
        } else {
            //加载详情
            loadCourseDetail(mediaInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoTrack != null) {
            videoTrack.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts only once setupPlayerViews has created both the player and the overlay.
        if(videoTrack == null || courseController == null){
            return;
        }
        if(mediaInfo == null){
            return;
        }
        playIfPurchased();
    }
}
