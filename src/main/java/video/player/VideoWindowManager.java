/*
 * Shows a video player as a floating overlay window and removes it again, through one shared
 * instance. show requires that no player view is up. On API 23 and later it also requires overlay
 * permission; without it the user is sent to the system permission screen and null is returned.
 * With permission, addPlayerView builds a VideoWindowPlayerGroup, sizes and places it with
 * WindowManager layout params, and adds it. The WindowManager is cached in a static field, and
 * release tears down the view, the cache and the singleton.
 */
package video.player;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.video.player.libs.view.VideoWindowPlayerGroup;

import java.lang.reflect.Method;

import video.util.AppEnvironment;

public class VideoWindowManager {
    public static final String TAG = "VideoWindowManager";
    public static volatile VideoWindowManager instance;
    /**
     * Taken from whichever context asks first; cleared only by release.
     */
    public static WindowManager mWindowManager;
    public VideoWindowPlayerGroup playerView;

    public static VideoWindowManager getInstance() {
        if (instance == null) {
            synchronized (VideoWindowManager.class) {
                if (instance == null) {
                    instance = new VideoWindowManager();
                }
            }
        }
        return instance;
    }

    public static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Returns the added view, or null when a view is already showing or permission is missing;
     * after the user grants permission, show must be called again.
     */
    public synchronized FrameLayout show(final Context context, int x, int y, int width, int height) {
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(context)) {//没有悬浮窗权限时跳转到授权页面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // Required because the context passed in may not be an Activity, and starting
                    // an activity from such a context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + AppEnvironment.getInstance().getPackageName(context)));
                    context.startActivity(intent);
                    return null;
                } else {
                    return addPlayerView(context, x, y, width, height);
                }
            } else {
                return addPlayerView(context, x, y, width, height);
            }
        }
        return null;
    }

    private synchronized FrameLayout addPlayerView(final Context context, int x, int y, int width, int height) {
        // Removes any earlier view first, so only one overlay window is attached at a time.
        if (playerView != null) {
            removePlayerView(context);
        }
        WindowManager windowManager = getWindowManager(context);

        playerView = new VideoWindowPlayerGroup(context, windowManager);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Window type depends on API level: TYPE_APPLICATION_OVERLAY from API 26, where apps can
        // no longer use the older alert types, TYPE_SYSTEM_ALERT from 19, and TYPE_TOAST below
        // that.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
        // outside the window pass through. Outside touches are still reported to the view.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        ;

        layoutParams.format = PixelFormat.RGBA_8888;//可以显示图片、并且支持半透明

        // With left-top gravity, x and y are pixel offsets from the top-left corner: show(context,
        // 0, 100, 640, 360) puts a 640 by 360 window 100 pixels down the left edge.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = x;
        layoutParams.y = y;
        playerView.setWindowManagerParams(layoutParams);
        playerView.setBackgroundColor(Color.parseColor("#000000"));
        windowManager.addView(playerView, layoutParams);
        return playerView;
    }

    public synchronized void removePlayerView(Context context) {
        if (playerView != null) {
            // Uses the cached WindowManager, which must be the one the view was added to.
            getWindowManager(context).removeView(playerView);
            playerView = null;
        }
    }

    /**
     * Calls AppOpsManager.checkOp through reflection for this package's overlay operation. Returns
     * true before API 21; false when the service or method is absent or any call throws; otherwise
     * true only for MODE_ALLOWED.
     */
    public boolean hasOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        boolean result = false;
        try {
            Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class opsClass = appOpsService.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;//OP_SYSTEM_ALERT_WINDOW
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            // Unboxes the Integer result; a null result throws here and ends in the catch, giving
            // false.
            int mode = (Integer) method.invoke(appOpsService, args);
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Below API 23 overlay permission is granted at install time, so true is returned without a
     * check.
     */
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public boolean isShowing() {
        return playerView != null;
    }

    /**
     * Releases the player and removes its window synchronously. It then clears the cached
     * WindowManager and the singleton, so the next getInstance builds a fresh manager.
     */
    public void release() {
        if (playerView != null) {
            playerView.release();
        }

        // If the cache is empty, the manager is fetched from the context held by AppEnvironment,
        // so the view can still be removed.
        if (mWindowManager == null) {
            mWindowManager = getWindowManager(AppEnvironment.getInstance().getContext());
        }
        if (playerView != null && mWindowManager != null) {
            mWindowManager.removeViewImmediate(playerView);
            playerView = null;
        }
        mWindowManager = null;
        instance = null;
    }

}
