/*
 * A lazily created singleton for screen metrics, dp conversion, status bar height and view
 * snapshots. The metric methods take the application context from LibApplication and delegate to
 * DeviceInfo, so callers pass no Context. getStatusBarHeight and getViewBitmap use what they are
 * given. applyScreenStyle is static and acts only on the activity passed to it.
 */
package com.android.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

import app.util2.DeviceInfo;

/**
 * 屏幕尺寸、dp 换算、状态栏高度和界面截图。
 */
public class ScreenUtils {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ScreenUtils instance = null;

    public static ScreenUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return LibApplication.getInstance().getContext();
    }

    /**
     * 屏幕宽度（像素）
     */
    public int getScreenWidth() {
        return DeviceInfo.getInstance().getScreenWidth(getContext());
    }

    /**
     * 屏幕高度（像素）
     */
    public int getScreenHeight() {
        return DeviceInfo.getInstance().getScreenHeight(getContext());
    }

    /**
     * dp 转像素，小数部分舍去
     */
    public int dpToPxInt(float dp) {
        return DeviceInfo.getInstance().dipToPx(getContext(), dp);
    }

    /**
     * Gives the same result as dpToPxInt.
     */
    public int dpToPx(float dp) {
        return dpToPxInt(dp);
    }

    /**
     * 系统状态栏高度（像素），取不到时返回 0
     */
    public int getStatusBarHeight(Context context) {
        // Looks the platform's own dimension up by name; a system without it gives id 0, and the
        // method then returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 把 View 当前的样子画成一张图，View 还没有尺寸时返回 null
     */
    public Bitmap getViewBitmap(View view) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects a zero dimension,
        // hence the early null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes a pixel, so a 1080x1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 全屏视频界面：保持屏幕常亮，状态栏透明且内容延伸到状态栏下面
     */
    public static void applyScreenStyle(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The transparent status bar needs API 21; on older versions only the keep-screen-on flag
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
