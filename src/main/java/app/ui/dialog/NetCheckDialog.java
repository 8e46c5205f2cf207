/*
 * A dialog that runs a staged network check. It shows a short progress animation, checks that the
 * device has any network, runs an Agora last-mile probe through RtcEngine, and finally requests
 * the config from the app server. startNetworkCheck drives the first stages with a CountDownTimer.
 * The engine's event handler posts back through a main-looper Handler and passes control on to
 * checkServerConnection. The action button's text decides what a tap does, and each stage rewrites
 * it. dismiss releases the engine, the handler and the timer.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.view.MutiProgress;
import com.android.comlib.view.ShapeTextView;

import app.contract.DataContract;
import app.dialog.BaseDialog;
import app.manager.AppSessionManager;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

public class NetCheckDialog extends BaseDialog {

    public static final String TAG = "NetCheckedDialog";

    /**
     * These views are found in initViews, and each stage null-checks them before use.
     */
    public MutiProgress progressView;
    public TextView messageView;
    public ShapeTextView actionButton;

    public NetCheckDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        AppUtils.getInstance().setDialogWidth(this);
        setContentView(R.layout.dialog_net_connect);
    }


    /**
     * Leaves the channel, destroys the engine, drops pending posts on the handler and cancels the
     * timer. RtcEngine.destroy runs even if no engine was created.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine = null;
        }
        RtcEngine.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        cancelTimer();
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close: {
                        dismiss();
                        break;
                    }
                    case R.id.btn_start: {
                        // The trimmed button text acts as the state. The start text begins a
                        // check, and the close text set after success dismisses the dialog. Any
                        // other text, such as the in-progress text set by startNetworkCheck, only
                        // shows a wait toast.
                        String txt = ((TextView) v).getText().toString().trim();
                        if ("开始测试".equals(txt)) {
                            startNetworkCheck();
                        } else if ("关闭".equals(txt)) {
                            dismiss();
                        } else {
                            ToastUtils.showToast("正在检测中,请稍后...");
                        }
                        break;
                    }
                }
            }
        };
        findViewById(R.id.btn_start).setOnClickListener(listener);
        findViewById(R.id.btn_close).setOnClickListener(listener);
        progressView = (MutiProgress) findViewById(R.id.muit_progress);

        messageView = (TextView) findViewById(R.id.tv_message);
        actionButton = (ShapeTextView) findViewById(R.id.btn_start);
    }

    public static NetCheckDialog create(Context context) {
        return new NetCheckDialog(context);
    }


    /**
     * Null until the timer's onFinish creates it, and set back to null in dismiss.
     */
    public RtcEngine rtcEngine;
    /**
     * Created lazily by getHandler on the main looper. dismiss sets it to null, so a late callback
     * gets a new handler.
     */
    public Handler handler;

    /**
     * Engine callbacks touch views only through runnables posted to getHandler, so text updates
     * run on the main looper.
     */
    public IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            Logger.log("NetCheckedDialog", "onError-->onError:" + err);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线直播通信异常");
                    }
                }
            });
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
            // The probe is stopped on its result, before the server check starts.
            if (rtcEngine != null) {
                rtcEngine.stopLastmileProbeTest();
            }
            Logger.log("NetCheckedDialog", "onLastmileProbeResult-->result:" + result);
            // Both the message update and the hand-off to checkServerConnection run in this posted
            // runnable on the main looper.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线直播通信正常,请稍后...");
                    }
                    //继续检测与服务器的通信
                    checkServerConnection();
                }
            });
        }

        @Override
        public void onLastmileQuality(int quality) {
            // Quality reports only refresh the message. The check moves on only from
            // onLastmileProbeResult.
            super.onLastmileQuality(quality);
            Logger.log("NetCheckedDialog", "onLastmileQuality-->quality:" + quality);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (messageView != null) {
                        messageView.setText("在线直播通信正常,请稍后...");
                    }
                }
            });
        }
    };

    /**
     * 检测与服务器的通信
     */
    private void checkServerConnection() {
        if (messageView != null) {
            messageView.setText("正在与服务器通信中...");
        }
        // Results are applied only while isShowing, so a reply that arrives after dismiss changes
        // nothing.
        AppSessionManager.getInstance().fetchConfig(new DataContract.Callback() {
            @Override
            public void onError(String code, String msg) {
                if (isShowing()) {
                    if (progressView != null) {
                        // Failure resets the progress to zero and the button to the start text, so
                        // the next tap restarts the whole check.
                        progressView.setPointProgress(0);
                    }
                    if (messageView != null) {
                        messageView.setText("连接至服务器失败,请检查你设备的网络设置！");
                    }
                    if (actionButton != null) {
                        actionButton.setText("开始测试");
                    }
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (isShowing()) {
                    if (messageView != null) {
                        messageView.setText("检测完成，您的设备网络通畅");
                    }
                    if (actionButton != null) {
                        actionButton.setText("关闭");
                    }

                    TextView tvState = (TextView) findViewById(R.id.tv_state);

                    tvState.setText("网络通畅");
                    if (progressView != null) {
                        // Success adds one more progress point after the timer's ticks.
                        progressView.increasePointProgress();
                    }
                }
            }
        });
    }

    /**
     * Returns the same handler until dismiss clears it.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public CountDownTimer countDownTimer;

    public void startNetworkCheck() {
        // Cancelling first means a restart never leaves two timers advancing the same progress
        // view.
        cancelTimer();
        if (progressView != null) {
            progressView.setPointProgress(0);
        }
        if (messageView != null) {
            messageView.setText("正在检测网络状态中...");
        }
        if (actionButton != null) {
            // Until a result arrives, this text matches neither branch in the click handler, so
            // taps only show the wait toast.
            actionButton.setText("检测中");
        }

        TextView tvState = (TextView) findViewById(R.id.tv_state);

        tvState.setText("设备检测");
        // Runs for 2800 ms with a tick every 700 ms, and each tick advances the progress by one
        // point. The real checks start only in onFinish.
        countDownTimer = new CountDownTimer(2800, 700) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progressView != null) {
                    progressView.increasePointProgress();
                }
            }

            @Override
            public void onFinish() {
                cancelTimer();
                // Only checks whether the device has a network. No request is made at this point.
                boolean checkNetworkConnectAvailIgnoreError = AppUtils.getInstance().isNetworkAvailable();
                if (!checkNetworkConnectAvailIgnoreError) {
                    if (progressView != null) {
                        progressView.setPointProgress(0);
                    }
                    if (messageView != null) {
                        messageView.setText("你的设备未连接到可用网络！");
                    }
                    if (actionButton != null) {
                        actionButton.setText("开始测试");
                    }

                } else {
                    try {
                        // If create throws, the exception is caught and rtcEngine stays null. The
                        // finally block then chooses the next path.
                        rtcEngine = RtcEngine.create(getContext(), "YOUR_AGORA_APP_ID", eventHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // 引擎可用时先做网络质量探测，否则直接检测服务器通信
                        if (rtcEngine != null) {
                            // Probes both uplink and downlink with an expected bitrate of 1000
                            // each. The result arrives in eventHandler.onLastmileProbeResult.
                            LastmileProbeConfig lastmileProbeConfig = new LastmileProbeConfig();
                            lastmileProbeConfig.probeUplink = true;
                            lastmileProbeConfig.probeDownlink = true;
                            lastmileProbeConfig.expectedUplinkBitrate = 1000;
                            lastmileProbeConfig.expectedDownlinkBitrate = 1000;
                            rtcEngine.startLastmileProbeTest(lastmileProbeConfig);
                        } else {
                            // Without an engine, the probe is skipped and the server check runs
                            // directly.
                            checkServerConnection();
                        }
                    }
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels and clears the timer, and skips a null timer, so both dismiss and onFinish can call
     * it.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }
}
