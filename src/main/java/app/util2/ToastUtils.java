/*
 * Shows short toasts with the application context from LibApplication, so no activity is needed.
 * Calls made off the main thread are re-posted through a shared main-looper handler and re-enter
 * showToast there.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.comlib.manager.LibApplication;

/**
 * 短时 Toast。可以在任意线程调用，总是在主线程显示。
 */
public class ToastUtils {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        // 空消息不弹
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Compares loopers rather than threads: a thread without a looper gets null here and takes
        // the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LibApplication.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }

    public static void show(String msg) {
        showToast(msg);
    }
}
