/*
 * Plays one media source at a time through the layout's KSYTextureView and keeps a
 * VideoPlayerState field that each operation and player callback updates. Every state change goes
 * through setPlayerState, which posts the matching call to the current controller and, for some
 * states, to the PlayerStateListener on the view's message queue. load resets and configures the
 * texture view, then prepares asynchronously; onPrepared starts playback and a 100 ms progress
 * timer that pause, completion, errors and the release methods stop. Touch events feed a
 * GestureDetector whose handler forwards taps, long presses and horizontal swipes to a
 * VideoGestureAdapter.
 */
package com.android.video.player.lib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.video.player.lib.controller.PlayerVideoController;
import com.android.video.player.lib.model.VideoPlayerState;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import com.android.audiolive.R;
import video.util.AppEnvironment;
import app.util2.Logger;
import video.gesture.PlayerStateListener;
import video.gesture.VideoGestureAdapter;
import video.manager.ExecutorManager;
import app.audio.AudioFocusHelper;
import video.manager.PlayerFlags;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器基类
 * 1.常规的视频操作、比如播放、停止、重播、暂停
 * 2.播放器支持设置自定义控制器
 */

public abstract class BaseVideoPlayer<V extends BaseVideoController> extends FrameLayout implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        View.OnTouchListener,
        IMediaPlayer.OnSeekCompleteListener {

    /**
     * 日志TAG
     */
    public static final String TAG = "BaseVideoPlayer";

    /**
     * 视频播控组件
     */
    public KSYTextureView textureView;

    /**
     * 视频控制器
     */
    public V videoController;

    /**
     * 视频地址
     */
    public String dataSource;

    /**
     * 视频缩放模式
     */

    public int screenMode = 2;

    /**
     * 视频方向
     */
    public int orientationAngle;

    /**
     * 静音模式
     */
    public boolean muteMode = false;

    /**
     * 循环模式
     */
    public boolean loop;

    /**
     * 封面图片
     */
    public ImageView videoCover;

    /**
     * 播放状态标记
     */
    public VideoPlayerState playerState = VideoPlayerState.MUSIC_PLAYER_STOP;

    /**
     * 播放任务
     */
    public Timer progressTimer;
    /**
     * Non-null exactly while a progress timer is scheduled; startProgressTimer uses it as the
     * guard against creating a second timer.
     */
    public ProgressTask progressTask;

    /**
     * Counts timer ticks since the last stopProgressTimer, which resets it to 0; ProgressTask uses
     * it to pick every tenth tick.
     */
    public long tickCount;

    /**
     * 共享的播放辅助对象
     */
    public static AudioFocusHelper sharedHelper;

    /**
     * 视图手势监听
     */
    public VideoGestureAdapter viewTouchListener;


    /**
     * Receives started, completion, error, progress, buffering and release notifications; any of
     * these may be skipped while it is null.
     */
    public PlayerStateListener playerListener;

    /**
     * 手势监听操作
     */
    public final GestureDetector gestureDetector;
    /**
     * 0 means no horizontal movement, 1 a positive x value and 2 a negative one, as set in
     * moveToXY.
     */
    public int scrollState = 0;//左右滑动

    /**
     * Delegates with no attributes, so no background, colour or default controller is read from
     * XML.
     */
    public BaseVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Delegates with default style attribute 0.
     */
    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Subclasses supply the layout, which must contain the texture view and cover ids; without
     * them textureView is null and most operations become no-ops.
     */
    public BaseVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutID runs during this constructor, before subclass field initialisers, so an
        // override must not read subclass instance fields.
        inflate(context, getLayoutID(), this);
        textureView = findViewById(R.id.libs_view_textureview);
        videoCover = findViewById(R.id.libs_view_video_cover);
        // A drawable background wins over the colour attribute; the colour defaults to #000000
        // when neither is set.
        if (attrs != null) {
            //读取自定义属性
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FullBaseVideoPlayer);
            if (videoCover != null) {
                Drawable drawable = array.getDrawable(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundDrawable);
                if (drawable != null) {
                    videoCover.setBackground(drawable);
                } else {
                    int color = array.getColor(R.styleable.FullBaseVideoPlayer_videoPlayerBackgroundColor, Color.parseColor("#000000"));
                    videoCover.setBackgroundColor(color);
                }
            }
            //是否创建默认控制器
            boolean isNeedPlayerControl = array.getBoolean(R.styleable.FullBaseVideoPlayer_videoPlayerCreateDefaultController, false);
            // With the attribute true, setController(null, true) builds a PlayerVideoController
            // during construction.
            if (isNeedPlayerControl) {
                setController(null, true);
            }
            // The TypedArray must be recycled after all reads; nothing reads it after this call.
            array.recycle();
        }
        // Built after the attribute block, so onTouch checks it for null only defensively; long
        // press must stay enabled for onViewHidden to fire.
        gestureDetector = new GestureDetector(context, new GestureHandler());
        // The view listens to its own touches so every event reaches the gesture detector before
        // normal handling.
        setOnTouchListener(this);
        gestureDetector.setIsLongpressEnabled(true);
        setFocusable(true);
        // Being long-clickable makes super.onTouchEvent consume the down event, so the later
        // events of a gesture keep arriving at onTouch.
        setLongClickable(true);
    }

    /**
     * Layout resource inflated into this view; see the constructor for the ids it must provide.
     */
    public abstract int getLayoutID();


    /**
     * 设置播放控制器
     *
     * @param controller 自定义控制器
     * @param showAnim   控制器为null时是否创建默认控制器
     */
    public void setController(V controller, boolean showAnim) {
        //设置播放样式
        FrameLayout controllerContainer = findViewById(R.id.libs_view_controller);
        // Without the controller container nothing changes, not even the old controller, so a
        // layout without it can never show a controller.
        if (controllerContainer != null) {
            //先移除存在的视图
            removeFromParent(videoController);
            //再判断是否有子View,如果有，先全部移除
            if (controllerContainer.getChildCount() > 0)
                controllerContainer.removeAllViews();
            //再决定是否需要直接释放对象之前的控制器
            if (videoController != null) {
                // The old controller is destroyed only after being detached, and before a
                // replacement is assigned, so at most one controller is attached and alive.
                videoController.onDestroy();
                videoController = null;
            }
            //控制器为null时，有两种情况，如果需要使用系统默认控制器，则重新创建，否则表示不需要控制器
            if (controller != null) {
                // A supplied controller always wins; showAnim only matters when controller is
                // null, where true builds the default controller and false leaves none.
                videoController = controller;
            } else if (showAnim) {
                // Unchecked cast: the default controller is stored as V, so a subclass whose V is
                // a different controller type would fail when it uses it as V.
                videoController = (V) new PlayerVideoController(getContext());
            }
            //添加自定义Controller
            if (videoController != null) {
                //配置按钮点击事件
                videoController.setOnStartListener(new BaseVideoController.OnStartListener() {
                    @Override
                    public void onReplay() {//重新播放
                        replay();
                    }

                    @Override
                    public void onTogglePlay() {//开始/暂停播放
                        togglePlayback();
                    }
                });
                // The -1, -1 parameters make the controller fill the container in both directions.
                controllerContainer.addView(videoController, new FrameLayout.LayoutParams(-1, -1));
            }
        }
    }

    /**
     * 判断父布局对象，并移除当前布局
     *
     * @param viewGroup 视图View
     */
    private void removeFromParent(ViewGroup viewGroup) {
        // Null is allowed, which lets setController call this before any controller exists.
        if (viewGroup == null) {
            return;
        }
        // A view without a parent is left as it is.
        if (viewGroup.getParent() != null) {
            ViewGroup parent = (ViewGroup) viewGroup.getParent();
            parent.removeView(viewGroup);
        }
    }

    /**
     * 设置循环模式
     */
    public void setLoop(boolean loop) {
        // The field is kept so configureTextureView can re-apply it after each reset.
        this.loop = loop;
        if (textureView != null)
            textureView.setLooping(loop);
    }

    /**
     * 配置播放组件
     */
    private void configureTextureView() {
        // Called by load before every setDataSource, so each new source starts from a reset player
        // with this view's current settings.
        if (textureView != null) {
            try {
                // Stop only when something is playing; reset always, so a player left in the
                // error, completed or stopped state accepts the new source. Listeners are set in
                // finally so they are installed even if stop or reset throws.
                if (textureView.isPlaying()) {
                    textureView.stop();
                }
                textureView.reset();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                //配置回调监听
                textureView.setOnBufferingUpdateListener(this);
                textureView.setOnCompletionListener(this);
                textureView.setOnPreparedListener(this);
                textureView.setOnInfoListener(this);
                textureView.setOnVideoSizeChangedListener(this);
                textureView.setOnErrorListener(this);
                textureView.setOnSeekCompleteListener(this);

                // These re-apply the loop, screenMode, orientationAngle and muteMode fields
                // because reset may clear earlier player settings; the setters below also push
                // values immediately.
                textureView.setLooping(loop);//是否循环播放

                textureView.setVideoScalingMode(screenMode);//缩放模式

                textureView.setRotateDegree(orientationAngle);//播放的显示角度

                textureView.setPlayerMute(muteMode ? 1 : 0);//是否静音显示

                // Buffer ceiling passed as 2.0f, matching the inline note of two seconds.
                textureView.setBufferTimeMax(2.0f);//默认设置2秒

                textureView.setTimeout(5, 30);//设置播放连接超时时间、网络传输超时时间
            }
        }
    }

    /**
     * 播放地址
     *
     * @param source 播放地址（本地视频、在线视频）
     */
    public void setDataSource(String source) {
        // Stores the source only; nothing loads until play, load, replay or togglePlayback runs.
        this.dataSource = source;
    }


    /**
     * 开始视频播放
     *
     * @param source 视频地址
     */
    public void play(String source) {
        // Always takes the network-checked path of load.
        load(source, false);
    }


    /**
     * 加载音视频文件
     *
     * @param source       视频地址
     * @param isLockScreen 是否跳过网络检查直接播放
     */
    public void load(String source, boolean isLockScreen) {
        // The field is overwritten before any check, so even a rejected or ignored source replaces
        // the previous dataSource.
        this.dataSource = source;
        if (!TextUtils.isEmpty(dataSource)) {
            // Sources ending in .jpg or .png are refused with STOP and a message, without touching
            // the player.
            if (dataSource.endsWith(".jpg") || dataSource.endsWith(".png")) {
                playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
                setPlayerState(playerState, "文件不合法");
                return;
            }
            // While this player's state is PREPARE, START, PLAY or BUFFER, the call returns
            // without loading the new source.
            if (isActive())
                return;

            // The lock-screen path skips the network checks and sets PREPARE without dispatching
            // it, so the controller shows no preparing state on this path.
            if (isLockScreen) {
                if (sharedHelper == null) {
                    sharedHelper = new AudioFocusHelper(getContext());
                }
                sharedHelper.setFocusListener(null);
                dataSource = source;
                configureTextureView();

                // PREPARE is set before prepareAsync so isActive blocks a second load while
                // preparation is pending.
                playerState = VideoPlayerState.MUSIC_PLAYER_PREPARE;
                try {
                    textureView.setDataSource(dataSource);
                    textureView.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
                    setPlayerState(playerState, "播放失败");
                }
                return;
            }

            // Example: connected on mobile data with PlayerFlags not muted gives MOBILE and
            // returns; the same on Wi-Fi, or with the flag muted, continues to prepare.
            if (AppEnvironment.getInstance().isNetworkConnected(getContext())) {
                // Once MOBILE is set, togglePlayback calls play again, which takes this branch
                // again unless the network or the flag has changed.
                if (!AppEnvironment.getInstance().isWifiConnected(getContext()) && !PlayerFlags.getInstance().isMuted()) {
                    playerState = VideoPlayerState.MUSIC_PLAYER_MOBILE;
                    setPlayerState(playerState, "正在使用移动网络");
                    return;
                }
                // The helper is static and lazily created by whichever player loads first, so all
                // instances share one.
                if (sharedHelper == null) {
                    sharedHelper = new AudioFocusHelper(getContext());
                }
                sharedHelper.setFocusListener(null);
                dataSource = source;
                configureTextureView();

                playerState = VideoPlayerState.MUSIC_PLAYER_PREPARE;
                setPlayerState(playerState, "准备播放中");
                try {
                    textureView.setDataSource(dataSource);
                    textureView.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
                    setPlayerState(playerState, "播放失败");
                }
            } else {
                playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
                setPlayerState(playerState, "网络未连接");
            }
        } else {
            // An empty or null source only notifies the controller and listener of a reset; the
            // texture view is left untouched.
            releaseAll();
        }
    }

    /**
     * 判定视频状态是否正确
     *
     * @return boolean
     */
    public boolean isActive() {
        // The catch also covers a null playerState, which is then treated as inactive.
        try {
            if (textureView == null) {
                return false;
            }

            // PAUSE is not counted here, so load accepts a new source while paused but ignores one
            // while preparing, buffering, started or playing.
            if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PREPARE) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_START) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_PLAY) ||
                    playerState.equals(VideoPlayerState.MUSIC_PLAYER_BUFFER)) {
                return true;
            }
        } catch (RuntimeException e) {
            //忽略异常，视为非活动状态
        }
        // Any other state, or a missing texture view, means load may proceed.
        return false;
    }

    /**
     * 视频播放状态分发
     */
    public void setPlayerState(@NonNull VideoPlayerState state, @Nullable String message) {
        // Callers assign playerState themselves; this method only reports the state it is given.
        Logger.log(TAG, "onVideoPlayerState-->playerState:" + state);

        // The toast appears only for ERROR with a non-empty message, so player errors from
        // onError, which pass null, show none.
        if (state.equals(VideoPlayerState.MUSIC_PLAYER_ERROR)) {
            if (!TextUtils.isEmpty(message))
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
        // Everything below, listener calls included, is posted only while a controller exists, so
        // without a controller the listener gets no state callbacks from here.
        if (videoController != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // Posting puts these calls on the view's message queue, so player callbacks
                    // from other threads reach the controller there.
                    switch (state) {
                        case MUSIC_PLAYER_STOP:
                            if (videoController != null)
                                videoController.onStopped();
                            break;
                        case MUSIC_PLAYER_COMPLETION:
                            if (videoController != null)
                                videoController.onStopped();
                            if (playerListener != null)
                                playerListener.onCompletion();
                            break;
                        case MUSIC_PLAYER_PREPARE:
                            if (videoController != null)
                                videoController.onPreparing();
                            break;
                        case MUSIC_PLAYER_BUFFER:
                            if (videoController != null)
                                videoController.onBuffering();
                            break;
                        case MUSIC_PLAYER_START:
                            if (videoController != null)
                                videoController.onStarted();
                            if (playerListener != null)
                                playerListener.onStarted();
                            break;
                        case MUSIC_PLAYER_PLAY:
                            if (videoController != null)
                                videoController.onPlaying();
                            if (playerListener != null)
                                playerListener.onStarted();
                            break;
                        case MUSIC_PLAYER_PAUSE:
                            if (videoController != null)
                                videoController.onPaused();
                            break;
                        case MUSIC_PLAYER_MOBILE:
                            if (videoController != null)
                                videoController.onMobileNetwork();
                            break;
                        case MUSIC_PLAYER_ERROR:
                            // The controller gets code 0 plus the message; the listener gets the
                            // fixed code 1000.
                            if (videoController != null)
                                videoController.onError(0, message);
                            if (playerListener != null)
                                playerListener.onError(1000);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 视频暂停
     */
    public void pause() {
        // With no source, pause does nothing, even if the player is running.
        if (!TextUtils.isEmpty(dataSource)) {
            // This also passes in PAUSE and PREPARE, so pausing twice re-sends PAUSE, and pausing
            // during preparation stops the timer and sets PAUSE.
            if (isPlayingState()) {
                //计时器停止
                stopProgressTimer();
                if (textureView != null)
                    textureView.pause();
                playerState = VideoPlayerState.MUSIC_PLAYER_PAUSE;
                setPlayerState(playerState, "暂停播放");
            }
        }
    }

    /**
     * 视频恢复播放
     */
    public void resume() {
        // resume requires a source, like pause.
        if (!TextUtils.isEmpty(dataSource)) {
            // Because PLAY also passes this check, calling resume while playing restarts the timer
            // if needed and re-sends PLAY.
            if (isPlayingState()) {
                //计时器启动
                startProgressTimer();
                if (textureView != null)
                    textureView.start();
                playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
                setPlayerState(playerState, "恢复播放");
            }
        }
    }

    /**
     * 获取视频总时长
     */
    public long getDurtion() {
        // A null textureView or a player error both end in the catch and return 0.
        try {
            return textureView.getDuration();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * 视频重播
     */
    public void replay() {
        // If the state is still active, load returns at once, so replay only restarts after stop,
        // completion, pause, error or a mobile-network stop.
        play(dataSource);
    }

    /**
     * 退出播放界面
     */
    public void releasePlayer() {
        // Stops and resets but keeps dataSource, the controller and the texture view, so play or
        // replay can start again later.
        if (textureView != null) {
            try {
                if (textureView.isPlaying()) {
                    textureView.stop();
                }
                textureView.reset();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // STOP is set even when textureView is null or stop/reset threw.
        playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
        setPlayerState(playerState, "释放播放器");
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // Clearing the source first makes later pause, resume and togglePlayback calls treat this
        // player as empty.
        dataSource = null;
        if (videoController != null) {
            videoController.onDestroy();
            videoController = null;
        }
        // sharedHelper is static, so releasing it here affects every player instance that uses it.
        if (sharedHelper != null) {
            sharedHelper.release();
        }
        // The controller was cleared above, so this STOP is not posted to any controller or
        // listener.
        playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
        setPlayerState(playerState, "停止播放");
        //计时器停止
        stopProgressTimer();
        // textureView.release runs after reset and the field is not cleared, so this view needs a
        // new texture view to play again.
        if (textureView != null) {
            try {
                if (textureView.isPlaying())
                    textureView.stop();

                textureView.reset();
                textureView.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知控制器和监听器播放器已重置
     */
    public void releaseAll() {
        if (videoController != null) {
            videoController.onReset();
        }
        if (playerListener != null)
            playerListener.onReleased();
    }

    /**
     * 在后台线程停止播放，随后在主线程重置播放器
     */
    public void stop2() {
        // Without a texture view nothing changes, not even the state.
        if (textureView != null) {
            playerState = VideoPlayerState.MUSIC_PLAYER_STOP;
            setPlayerState(playerState, "停止播放");
            //计时器停止
            stopProgressTimer();

            // stop runs on an ExecutorManager thread; the state and timer were already changed on
            // the caller's thread.
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (textureView != null)
                            textureView.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // reset is posted back to the view's handler only when the view is
                        // attached and isActivated returns true; otherwise the player stays
                        // stopped but not reset.
                        if (getHandler() != null && isActivated()) {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (textureView != null)
                                            textureView.reset();
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 播放操作：开始/暂停
     */
    public void togglePlayback() {
        // Without a texture view the toggle reports ERROR with a message, which setPlayerState
        // also shows as a toast.
        if (textureView != null) {
            if (TextUtils.isEmpty(dataSource)) {
                releaseAll();
            } else {
                // STOP, COMPLETION, MOBILE and ERROR restart through play; PREPARE, BUFFER, START
                // and PLAY pause; PAUSE resumes.
                switch (getVideoPlayerState()) {
                    case MUSIC_PLAYER_STOP:
                    case MUSIC_PLAYER_COMPLETION:
                        play(dataSource);
                        break;
                    // Pausing during PREPARE stops the timer and sets PAUSE while preparation goes
                    // on; onPrepared then starts playback and sets START.
                    case MUSIC_PLAYER_PREPARE:
                        pause();
                        break;
                    case MUSIC_PLAYER_BUFFER:
                        pause();
                        break;
                    case MUSIC_PLAYER_START:
                        pause();
                        break;
                    case MUSIC_PLAYER_PLAY:
                        pause();
                        break;
                    // The focus listener is cleared before resuming, as load does before
                    // preparing.
                    case MUSIC_PLAYER_PAUSE:
                        if (sharedHelper != null) {
                            sharedHelper.setFocusListener(null);
                        }
                        resume();
                        break;
                    // These restart through load, so MOBILE repeats the network check.
                    case MUSIC_PLAYER_MOBILE:
                    case MUSIC_PLAYER_ERROR:
                        play(dataSource);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // No source is loaded and the state field is unchanged; only the ERROR dispatch and
            // toast happen.
            setPlayerState(VideoPlayerState.MUSIC_PLAYER_ERROR, "上下文环境为空");
        }
    }

    /**
     * 是否判定为播放状态
     *
     * @return boolean
     */
    public boolean isPlayingState() {
        // Unlike isActive, PAUSE counts here, so pause and resume also work from a paused player.
        if (textureView != null && (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PREPARE)
                || playerState.equals(VideoPlayerState.MUSIC_PLAYER_BUFFER)
                || playerState.equals(VideoPlayerState.MUSIC_PLAYER_START)
                || playerState.equals(VideoPlayerState.MUSIC_PLAYER_PAUSE)
                || playerState.equals(VideoPlayerState.MUSIC_PLAYER_PLAY))) {
            return true;
        } else {
            return false;
        }
    }


    //----------------视频设置----------------//

    /**
     * 设置视频缩放模式
     */
    public void setScreenMode(int mode) {
        // Stored for configureTextureView and applied at once when the texture view exists.
        this.screenMode = mode;
        if (textureView != null)
            textureView.setVideoScalingMode(mode);
    }

    /**
     * 设置视频播放角度
     */
    public void setOrientationAngle(int angle) {
        orientationAngle = angle;
        if (textureView != null)
            textureView.setRotateDegree(angle);
    }

    /**
     * 设置播放静音模式
     */
    public void setMuteMode(boolean mute) {
        muteMode = mute;
        if (textureView != null)
            textureView.setPlayerMute(mute ? 1 : 0);
    }

    /**
     * 设置视图手势监听器
     */
    public void setViewTouchListener(VideoGestureAdapter listener) {
        viewTouchListener = listener;
    }

    /**
     * 跳转到指定位置
     */
    public void seekTo(long time) {
        // Errors from the player are printed and ignored, so a failed seek leaves state unchanged
        // and onSeekComplete may not run.
        try {
            if (textureView != null)
                textureView.seekTo(time);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 精准定位
     */
    public void seekToPrecise(long time, boolean precise) {
        try {
            if (textureView != null)
                textureView.seekTo(time, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    //----------------播放业务逻辑处理----------------//

    /**
     * 视频进度计时器
     */
    public class ProgressTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, not the UI thread.
         */
        @Override
        public void run() {
            // Incremented before the playing check, so ticks while not playing still count toward
            // the every-tenth-tick rule.
            tickCount++;
            try {
                // With the 100 ms period, ticks 10, 20, 30 go to notifyProgress, about once a
                // second, and ticks 1 to 9, 11 to 19 and so on go to updateProgress.
                if (textureView != null && textureView.isPlaying()) {
                    //每10次计时（约1秒）通知主线程更新视频进度
                    if (tickCount % 10 == 0) {
                        notifyProgress(textureView.getCurrentPosition(), textureView.getDuration(), textureView.getBufferPercentage());
                    } else {
                        updateProgress(textureView.getDuration(), textureView.getCurrentPosition(), textureView.getBufferPercentage());
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始播放器进度计时
     */
    private void startProgressTimer() {
        // Repeated calls from onPrepared, resume and onSeekComplete reuse the running timer
        // instead of stacking another.
        if (progressTask == null) {
            progressTimer = new Timer();
            progressTask = new ProgressTask();
            // Starts at once with a 100 ms period.
            progressTimer.schedule(progressTask, 0, 100);
        }
    }

    /**
     * 关闭播放器进度计时
     */
    private void stopProgressTimer() {
        //移除播放任务
        if (progressTask != null) {
            // Both the task and the Timer are cancelled and cleared, so the next
            // startProgressTimer builds fresh ones.
            progressTask.cancel();
            progressTask = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // The reset restarts the once-a-second rhythm from the next timer.
        tickCount = 0;
    }

    /**
     * 获取播放器的控制器
     */
    public V getVideoController() {
        return videoController;
    }

    /**
     * 获取视频封面图
     */
    public ImageView getVideoCover() {
        return videoCover;
    }

    /**
     * 获取播放器状态
     */
    public VideoPlayerState getVideoPlayerState() {
        return playerState;
    }

    /**
     * 设置视频播放监听器
     */
    public void setVideoPlayerListener(PlayerStateListener listener) {
        playerListener = listener;
    }

    /**
     * 缓冲界面显示
     */
    public void showBufferingState() {
        if (videoController != null) {
            videoController.onBuffering();
        }
    }

    /**
     * 通知控制器更新播放进度
     */
    public void updateProgress(long duration, long position, int percent) {
        if (videoController != null) {
            videoController.onProgressUpdate(duration, position, percent);
        }
    }

    /**
     * 每秒通知一次视频监听器更新播放进度
     */
    private void notifyProgress(final long time, final long duration, final int percent) {
        // Values are captured as finals and handed to the controller's queue, so the listener gets
        // them there, not on the timer thread.
        try {
            if (videoController != null) {
                // No controller means no post, so the listener's progress and buffering calls are
                // skipped too.
                videoController.post(new Runnable() {
                    @Override
                    public void run() {

                        if (videoController != null) {
                            videoController.onProgressTick();
                        }

                        if (playerListener != null) {
                            playerListener.onProgress(time, duration);
                            playerListener.onBufferingUpdate(percent);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * The controller update is posted, but the listener is called directly on the thread that
     * delivered this callback.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        if (videoController != null) {
            videoController.post(new Runnable() {
                @Override
                public void run() {
                    if (videoController != null) {
                        videoController.onBufferingUpdate(percent);
                    }
                }
            });
        }
        // Runs whether or not a controller exists.
        if (playerListener != null) {
            playerListener.onBufferingUpdate(percent);
        }
    }

    /**
     * Stops the timer before reporting, so no further progress ticks follow completion.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.log(TAG, "点播播放结束：" + loop);
        stopProgressTimer(); //计时器停止
        playerState = VideoPlayerState.MUSIC_PLAYER_COMPLETION;
        setPlayerState(playerState, null);
    }

    /**
     * ERROR is dispatched with a null message, so no toast is shown and the controller gets a null
     * message.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        Logger.log(TAG, "点播播放播放失败");
        stopProgressTimer();
        playerState = VideoPlayerState.MUSIC_PLAYER_ERROR;
        setPlayerState(playerState, null);
        // Returning false leaves further error handling to the player, which may also call
        // onCompletion.
        return false;
    }

    /**
     * Only codes 701 and 702 change state, logged as buffering start and end; every code is
     * logged.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.log(TAG, "onInfo-->what:" + what + ",extra:" + extra);
        // 701 sets BUFFER and 702 sets PLAY, even if the player was paused before buffering began.
        if (what == 701) {
            Logger.log(TAG, "点播缓冲开始");
            //开始缓冲
            playerState = VideoPlayerState.MUSIC_PLAYER_BUFFER;
            setPlayerState(playerState, null);
        } else if (what == 702) {
            Logger.log(TAG, "点播缓冲结束");
            //缓冲结束
            playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
            setPlayerState(playerState, null);
        }
        return false;
    }

    /**
     * Playback starts as soon as preparation finishes; no separate start call is needed.
     */
    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        Logger.log(TAG, "onPrepared-->准备完成");
        if (textureView != null) {
            // Uses the player passed to the callback, which is the texture view's player since
            // configureTextureView set this listener.
            mediaPlayer.start();//准备完成开始播放
            playerState = VideoPlayerState.MUSIC_PLAYER_START;
            setPlayerState(playerState, null);
            //计时器启动
            startProgressTimer();
        }
    }


    /**
     * Called after seekTo and seekToPrecise complete.
     */
    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Logger.log(TAG, "onSeekComplete");
        // While paused the seek changes neither state nor timer, so the player stays paused.
        if (playerState.equals(VideoPlayerState.MUSIC_PLAYER_PAUSE))
            return;
        //跳转结束后重新启动计时
        startProgressTimer();
        // A completed seek reports PLAY unless the player is paused.
        playerState = VideoPlayerState.MUSIC_PLAYER_PLAY;
        setPlayerState(playerState, null);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }

    /**
     * The detector sees every event first; its return value is ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(motionEvent);
        // The view's own touch handling decides what is consumed, so its click and long-click
        // flags shape the result.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 手势监听视图的位移监听
     *
     * @param x 基于X的位移
     * @param y 基于Y的位移
     */
    private void moveToXY(MotionEvent event, float x, float y) {
        // The adapter gets the raw event before the scroll direction is worked out.
        if (viewTouchListener != null)
            viewTouchListener.onTouch(event);
        // Example: x of 12.5 gives 1, x of -3 gives 2, and x of 0, as sent by onDown, gives 0 and
        // returns below.
        if (x > 0)
            scrollState = 1;
        else if (x < 0)
            scrollState = 2;
        else
            scrollState = 0;

        Logger.log(TAG, "moveToXY-->event:" + event.getAction() + ",SCROLL_STATE:" + scrollState);
        // A zero value still forwarded the event above but triggers neither onStart nor onStop.
        if (scrollState == 0)
            return;

        if (viewTouchListener == null)
            return;

        // Only the final event of a gesture triggers the start or stop callback; onScroll usually
        // passes move events, so mainly onFling reaches the calls below.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
            return;

        // 1 calls onStop and 2 calls onStart.
        if (1 == scrollState) {
            viewTouchListener.onStop();
        } else if (2 == scrollState) {
            viewTouchListener.onStart();
        }
    }


    /**
     * 手势监听
     *
     * @see GestureDetector.SimpleOnGestureListener
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * A confirmed single tap waits until a double tap is ruled out, so taps and double taps
         * reach the adapter separately.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.log(TAG, "onSingleTapConfirmed");
            if (viewTouchListener != null)
                viewTouchListener.onViewClicked(BaseVideoPlayer.this);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.log(TAG, "onDoubleTap");
            if (viewTouchListener != null)
                viewTouchListener.onViewShown(BaseVideoPlayer.this);
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            Logger.log(TAG, "onLongPress-->");
            if (viewTouchListener != null)
                viewTouchListener.onViewHidden(BaseVideoPlayer.this);
        }

        /**
         * For onScroll the x value is the scroll distance since the previous event, not the total
         * swipe.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //屏幕的横纵坐标滑动
            moveToXY(e2, distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * onDown resets scrollState to 0 and forwards the down event to the adapter.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            //屏幕按下操作
            moveToXY(e, 0, 0);
            // Returning true is needed for the detector to go on reporting scrolls, flings and
            // taps for this gesture.
            return true;
        }

        /**
         * For a fling the x value is the horizontal velocity, so its sign decides between onStop
         * and onStart on the up event.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            moveToXY(e2, velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
