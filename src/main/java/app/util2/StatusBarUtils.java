/*
 * Adjusts the activity window's status bar by toggling bits in the decor view's system UI
 * visibility. setStatusBarDarkMode and its three aliases flip only the light-status-bar bit, while
 * setTranslucent flips the layout-fullscreen and layout-stable bits along with window flags. Each
 * method reads the current flags and changes only its own bits, so the two can be combined in
 * either order.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏和状态栏文字颜色（6.0 以下系统不支持深色文字）。
 */
public class StatusBarUtils {

    public static volatile StatusBarUtils instance = null;

    public static StatusBarUtils getInstance() {
        if (instance == null) {
            synchronized (StatusBarUtils.class) {
                if (instance == null) {
                    instance = new StatusBarUtils();
                }
            }
        }
        return instance;
    }

    /**
     * dark 为 true 时状态栏文字和图标为深色（用于浅色背景），false 时恢复为浅色。
     */
    public void setStatusBarDarkMode(boolean dark, Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android 6.0 (M); below that, this returns
        // without effect.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public void setStatusBarMode(boolean dark, Activity activity) {
        setStatusBarDarkMode(dark, activity);
    }

    public void setStatusTextColor(boolean dark, Activity activity) {
        setStatusBarDarkMode(dark, activity);
    }

    public void setDarkMode(boolean dark, Activity activity) {
        setStatusBarDarkMode(dark, activity);
    }

    /**
     * translucent 为 true 时状态栏透明，内容延伸到状态栏下面；false 时恢复普通布局。
     */
    public void setTranslucent(boolean translucent, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence the two flag changes before it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Turning translucency off clears only the layout bits; the window flags and
            // transparent colour set earlier stay.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decorView.setSystemUiVisibility(flags);
    }
}
