/*
 * Runs the app's launch screen. It drops a duplicate launcher start, shows the splash image and
 * checks three runtime permissions, asking for them until they are granted. It then sets the
 * default HTTP headers and loads the remote config through the presenter. Whether the config
 * succeeds or fails, configFinished is set and showSkipOrCountdown decides between a timed
 * countdown, a static skip label or leaving at once. navigateToNext picks the next screen from the
 * login state and a stored student-data flag, then finishes the splash.
 */
package com.android.audiolive.start.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.comlib.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import app.util2.Logger;
import app.util2.SpUtils;
import app.http.engine.CommonParams;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.start.contract.ConfigContract;
import app.start.manager.StartManager;
import app.start.presenter.ConfigPresenterImpl;
import app.ui.dialog.PermissionDialog;
import httplib.net.config.HttpConfig;

public class SplashActivity extends AppCompatActivity implements ConfigContract.ConfigView {

    public static final String TAG = "SplashActivity";

    public ImageView frontImage;
    public TextView jumpView;
    public ConfigPresenterImpl presenter;
    /**
     * Kept in a field so the skip click and onDestroy can cancel it before its onFinish navigates.
     */
    public SkipCountDownTimer countDownTimer;

    /**
     * Set by both config callbacks; the skip label and image taps do nothing until it is true.
     */
    public boolean configFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When this activity is not the task root and was started again with MAIN action and
        // LAUNCHER category, it finishes at once, so tapping the icon returns to the task already
        // running instead of stacking a second splash.
        if ((!isTaskRoot()) && (intent != null)) {
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && (intent.getAction() != null) &&
                    intent.getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        View statusView = findViewById(R.id.statusbar_view);
        // Sizes the placeholder view to the status bar height so the layout starts below the
        // status bar.
        statusView.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getApplicationContext());
        jumpView = (TextView) findViewById(R.id.tv_jump);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configFinished) {
                    // The timer is cancelled before navigating so its onFinish cannot call
                    // navigateToNext a second time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    navigateToNext(null);
                }
            }
        });
        frontImage = (ImageView) findViewById(R.id.splash_front);
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the jump URL only when the URL is non-empty, the user is
                // logged in and config has finished; in any other case the tap is ignored. The URL
                // reaches MainActivity as the "jump_url" extra.
                if (!TextUtils.isEmpty(StartManager.getInstance().getJumpUrl())) {
                    if (AppSessionManager.getInstance().isLoggedIn()) {
                        //已经登录
                        if (configFinished) { //数据请求完成
                            navigateToNext(StartManager.getInstance().getJumpUrl());
                        }
                    }
                }
            }
        });
        // Shows the stored image, or the bundled drawable when none is stored; showSkipOrCountdown
        // loads it again after config returns.
        String frontPath = StartManager.getInstance().getSpreadImg();
        if (TextUtils.isEmpty(frontPath)) {
            frontImage.setImageResource(R.drawable.splash);
        } else {
            ImageLoader2.getInstance().loadCoverWithPlaceholder2(frontImage, frontPath, R.drawable.splash);
        }
        //首先判断权限
        if (hasAllPermissions()) {
            //已获取所有权限,可加载配置
            initAndLoadConfig();
        } else {
            //未获取所有权限,提示权限申请
            PermissionDialog.create(this)
                    .setTitle("权限申请")
                    .setContent(getString(R.string.app_name) + getResources().getString(R.string.main_runtime_permission_tips))
                    .setSubmitText("授权")
                    .setCancelText("取消")
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .setIconResource(R.drawable.ic_permission_top_icon)
                    .setListener(new PermissionDialog.PermissionListener() {
                        @Override
                        public void onSubmit(PermissionDialog dialog) {
                            requestPermissions();
                        }

                        @Override
                        public void onCancel(PermissionDialog dialog) {
                            // The dialog cannot be cancelled by back or an outside touch, so
                            // refusing here is the only way out, and it closes the splash without
                            // loading config.
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the window background and image, and cancels the timer so it cannot start
        // another screen after this activity is destroyed.
        getWindow().setBackgroundDrawable(null);
        if (frontImage != null) {
            frontImage.setImageBitmap(null);
            frontImage = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        if (presenter != null) {
            // Detaching stops later config callbacks from reaching this destroyed view.
            presenter.onDetach();
            presenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void complete() {

    }

    @Override
    public void getConfigSuccess() {
        // Success and error end the same way, so the splash never stalls on a failed config
        // request.
        configFinished = true;
        showSkipOrCountdown();
    }

    @Override
    public void showErrorView(String msg, String code) {
        configFinished = true;
        showSkipOrCountdown();
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Passes request code "1" and gives each permission its own code (101 to 103); this list
        // must match the one in hasAllPermissions.
        RuntimePermissionManager.getInstance().launchPermissionActivity(this, "1", new PermissionCallback() {
            @Override
            public PermissionModel2[] getPermissions() {
                PermissionModel2[] models = new PermissionModel2[3];
                models[0] = new PermissionModel2(Manifest.permission.READ_PHONE_STATE, getResources().getString(R.string.main_runtime_permission_tips), 101);
                models[1] = new PermissionModel2(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.main_runtime_permission_tips), 102);
                models[2] = new PermissionModel2(Manifest.permission.READ_EXTERNAL_STORAGE, getResources().getString(R.string.main_runtime_permission_tips), 103);
                return models;
            }

            @Override
            public String getTip() {
                return getResources().getString(R.string.main_runtime_permission_tips) + "是否立即前往设置?";
            }

            @Override
            public void onPermissionResult(boolean success) {
                Logger.log(TAG, "onRequstPermissionResult-->success:" + success);
                // On refusal, a non-cancellable dialog whose confirm runs requestPermissions again
                // is shown, so the user is asked again until the permissions are granted.
                if (!success) {
                    PermissionDialog.create(SplashActivity.this)
                            .cancelable(false)
                            .setContent(getResources().getString(R.string.main_runtime_permission_tips))
                            .canceledOnTouchOutside(false)
                            .setListener(new PermissionDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    requestPermissions();
                                }
                            }).show();
                } else {
                    //获取了限权，可加载配置
                    initAndLoadConfig();
                }
            }
        });
    }

    /**
     * 是否拥有了所有权限
     *
     * @return 是否拥有了所有权限
     */
    private boolean hasAllPermissions() {
        // Builds the same three permissions as requestPermissions, with code 0, because they are
        // only checked here and never requested.
        PermissionModel2[] models = new PermissionModel2[3];
        models[0] = new PermissionModel2(Manifest.permission.READ_PHONE_STATE, getResources().getString(R.string.main_runtime_permission_tips), 0);
        models[1] = new PermissionModel2(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.main_runtime_permission_tips), 0);
        models[2] = new PermissionModel2(Manifest.permission.READ_EXTERNAL_STORAGE, getResources().getString(R.string.main_runtime_permission_tips), 0);
        int index = 0;
        for (PermissionModel2 model : models) {
            if (ContextCompat.checkSelfPermission(this, model.permission) == PackageManager.PERMISSION_GRANTED) {
                index++;
            }
        }
        // Counts the granted permissions and returns true only when all three are granted; for
        // example, two of three gives false.
        if (index >= models.length) {
            return true;
        } else {
            return false;
        }
    }

    private void showSkipOrCountdown() {
        // The countdown length in milliseconds; zero or less means no countdown.
        long spreadDelayed = StartManager.getInstance().getSpreadDelayed();
        Logger.log(TAG, "startNextActivity-->spreadDelayed:" + spreadDelayed);
        String frontPath = StartManager.getInstance().getSpreadImg();
        if (frontImage != null && (!TextUtils.isEmpty(frontPath))) {
            ImageLoader2.getInstance().loadCoverWithPlaceholder2(frontImage, frontPath, R.drawable.splash);
        }
        // Three cases. An image with a positive delay shows a ticking countdown and leaves when it
        // ends. An image with no delay shows a fixed skip label and waits for a tap. With no
        // image, it goes on at once.
        if (!TextUtils.isEmpty(frontPath) && (spreadDelayed > 0)) {
            if (jumpView != null) {
                jumpView.setVisibility(View.VISIBLE);
            }
            // Ticks once per second; for example, 3000 ms gives about three ticks and then
            // onFinish.
            countDownTimer = new SkipCountDownTimer(spreadDelayed, 1000L);
            countDownTimer.start();
        } else {
            if (!TextUtils.isEmpty(frontPath)) {
                if (jumpView != null) {
                    jumpView.setVisibility(View.VISIBLE);
                    jumpView.setText("跳过");
                }
            } else {
                navigateToNext(null);
            }
        }
    }

    /**
     * An inner, non-static class, so it can update jumpView and call navigateToNext on this
     * activity.
     */
    public class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            navigateToNext(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log(TAG, "onTick-->millisUntilFinished:" + millisUntilFinished);
            if (jumpView != null) {
                // Integer division drops the remainder: 2999 ms remaining shows "2 跳过".
                long diff = millisUntilFinished / 1000;
                jumpView.setText(String.format("%s 跳过", diff));
            }
        }
    }

    private void initAndLoadConfig() {
        // The default headers must be set before the presenter sends its first request.
        HttpConfig.setDefaultParams(CommonParams.getInstance().getHeaders());
        presenter = new ConfigPresenterImpl();
        // The presenter is attached before loadConfig so its result callbacks reach this view.
        presenter.onAttach(this);
        presenter.loadConfig();
    }

    private void navigateToNext(String jumpAdress) {
        if (jumpView != null) {
            jumpView.setText("");
            jumpView.setVisibility(View.GONE);
        }
        // The label is hidden first; the isFinishing check then keeps a second call, such as a
        // timer end racing a click, from starting another screen.
        if (isFinishing()) {
            return;
        }
        //判断是否登录
        if (AppSessionManager.getInstance().isLoggedIn()) {
            //只要存在不为0的sp_student_data,那么跳转到完善个人信息
            if (SpUtils.getInstance().getInt("sp_student_data", 0) > 0) {
                // This path does not forward jumpAdress; only MainActivity receives it, and it may
                // be null.
                startActivity(new Intent(getApplicationContext(), StudentUserDataActivity.class));
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("jump_url", jumpAdress);
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }
}
