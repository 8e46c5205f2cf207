/*
 * Root of the activity hierarchy. On create it drops relaunches that were brought to front, and it
 * registers every other activity except LoginActivity in ActivityStack. Every activity result is
 * forwarded to ImagePicker and UMShareAPI. Resume/pause are reported to MobclickAgent and tracked
 * in mResumed. Sharing goes through the ShareManager singleton. The progress dialog and a
 * main-thread Handler are created on first use. onDestroy dismisses the dialog, pops the stack
 * entry, clears the handler's queue and resets share state.
 */
package com.android.audiolive.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.audiolive.bean.ShareData;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.comlib.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.callback.ShareCallback;
import app.dialog2.ProgressDialog;
import app.manager.ActivityStack;
import app.manager.ShareManager;
import app.util2.ImagePicker;
import app.util2.Logger;

/**
 * 活动基类。
 *
 */
public class TopBaseActivity extends AppCompatActivity{
    public static final String TAG = "TopBaseActivity";
    public ProgressDialog mProgressDialog;
    /**
     * True between onResume and onPause, so callers can tell whether the activity is in the
     * foreground.
     */
    public boolean mResumed = false;
    /**
     * Read only in onCreate, so setFullScreen has an effect only if it is called before
     * super.onCreate runs.
     */
    public boolean mFullScreen = false;
    /**
     * Holds the request code of the most recent onActivityResult, whatever its source.
     */
    public int mRequestCode = 0;
    public Handler mHandler;

    /**
     * 获取上下文的引用。
     * @return 上下文引用实例。
     */
    public Context getContext() {
        return this;
    }

    /**
     * 分享内容
     */
    public void shareAndNotify(ShareData shareData, SHARE_MEDIA platform, ShareCallback callback) {
        // Shares a web page through ShareManager, whereas share sends an image. In both, the
        // callback receives the outcome.
        ShareManager.getInstance().shareWeb(this, shareData, platform, callback);
    }

    /**
     * 分享内容
     */
    public void share(ShareData shareData, SHARE_MEDIA platform, ShareCallback callback) {
        ShareManager.getInstance().shareImage(this, shareData, platform, callback);
    }

    public void setFullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
    }

    /**
     * 显示进度框
     *
     */
    public void showProgressDialog(String message) {
        if (!this.isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }
    /**
     * 设置对话框充满屏幕最下面
     */
    public void setBottomWindowWrapHeight() {
        // Same as setBottomWindowFullHeight except the height wraps content rather than filling
        // the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
    }
    /**
     * 设置对话框充满屏幕最下面
     */
    public void setBottomWindowFullHeight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
    }
    /**
     * 关闭对话框
     */
    public void closeProgressDialog() {
        try {
            // While finishing, nothing is done here, and onDestroy dismisses the dialog instead.
            // Any exception from dismiss is swallowed so closing the dialog never throws to the
            // caller.
            if (mProgressDialog != null && !this.isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        } catch (Exception e) {
        }
    }
    /**
     * 设置对话框充满屏幕中间
     */
    public int setCenterWindowNarrow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = ScreenUtils.getInstance().getScreenWidth();
        // The margin is 160 when the ScreenUtils width exceeds 300, otherwise 120. For a display
        // 1080 wide this gives 1080 - 160 = 920, which is also returned.
        lp.width = (int) manager.getDefaultDisplay().getWidth() - (screenWidth > 300 ? 160 : 120);
        lp.gravity = Gravity.CENTER;
        return lp.width;
    }
    /**
     * 设置对话框充满屏幕中间
     */
    public int setCenterWindowWide() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = ScreenUtils.getInstance().getScreenWidth();
        // Same calculation with margins of 220 or 150. For a display 1080 wide this gives 1080 -
        // 220 = 860.
        lp.width = (int) manager.getDefaultDisplay().getWidth() - (screenWidth > 300 ? 220 : 150);
        lp.gravity = Gravity.CENTER;
        return lp.width;
    }
    public Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so posts from any thread run on the UI thread. onDestroy
            // sets it to null, so a later call creates a fresh handler.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult-->requestCode:" + requestCode + ",resultCode:" + resultCode);
        mRequestCode = requestCode;
        // Each result goes to both ImagePicker and the sharing SDK regardless of request code.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes at once and returns
        // before being pushed onto ActivityStack.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Classes are compared by canonical name, so only LoginActivity is kept off the stack.
        if (!getClass().getCanonicalName().equals(LoginActivity.class.getCanonicalName())) {
            ActivityStack.push(this);
        }
        if (mFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDestroy() {

        // The dialog is dismissed before super.onDestroy so that its window is not leaked with the
        // activity's.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
        ActivityStack.pop(this);
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so nothing posted runs
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.removeMessages(0);
            mHandler = null;
        }
        // ShareManager is a shared singleton, and destroying any activity resets its state.
        ShareManager.getInstance().reset();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        MobclickAgent.onResume(this);
    }
}
