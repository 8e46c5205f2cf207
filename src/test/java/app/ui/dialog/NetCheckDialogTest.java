/*
 * Opens NetCheckDialog from the mine tab of a signed-in MainActivity and runs its check to a
 * result. open finds the tab's network check row by scrolling. start taps the action button and
 * advances the main looper past the first step, then each test waits for the message text. The
 * passing run reaches RoomTestCase's server; the failing runs first remove the active network,
 * then stop the server.
 */
package app.ui.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.RoomTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.manager.IMManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The network check from the mine tab: device network, RTC probe, then the server. */
public class NetCheckDialogTest extends RoomTestCase {

    /** Opens the check from the mine tab's 网络检测 row once the IM sign-in is done. */
    NetCheckDialog open(String phone) throws Exception {
        MainActivity main = MainActivityTest.startMain(this, phone);
        waitUntil("IM login", () -> IMManager.getInstance().isLoggedIn());
        main.tabLayout.getChildAt(3).performClick();
        RecyclerView rows = main.fragments.get(3).getView().findViewById(R.id.recycler_view);
        // The list is scrolled one position at a time and laid out at 720x1280 so that rows
        // further down get bound. A row counts as the check when its tag is a MineItem of type 3.
        for (int i = 0; ; i++) {
            rows.scrollToPosition(i);
            rows.measure(0, 0);
            rows.layout(0, 0, 720, 1280);
            for (int c = 0; c < rows.getChildCount(); c++) {
                View row = rows.getChildAt(c);
                if (row.getTag() instanceof MineItem && ((MineItem) row.getTag()).getType() == 3) {
                    row.performClick();
                    return (NetCheckDialog) ShadowDialog.getLatestDialog();
                }
            }
        }
    }

    /** Starts the check and lets its 2.8 s device step run out. */
    void start(NetCheckDialog dialog) {
        dialog.findViewById(R.id.btn_start).performClick();
        // idleFor moves the paused main looper's clock 3 seconds, past the 2.8 s device step, so
        // its delayed callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void checkPassesThroughProbeAndServer() throws Exception {
        final NetCheckDialog dialog = open("13800000931");
        start(dialog);
        waitUntil("the result", () -> "检测完成，您的设备网络通畅".equals(dialog.messageView.getText().toString()));
        assertEquals("网络通畅", ((TextView) dialog.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("关闭", dialog.actionButton.getText().toString());
        dialog.actionButton.performClick();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void checkFailsWithoutNetworkOrServer() throws Exception {
        final NetCheckDialog dialog = open("13800000932");
        // The active NetworkInfo is kept so it can be put back after the no-network run.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        start(dialog);
        // With no active network, the check stops at the device step. The button returns to its
        // start text at once, with no wait.
        assertEquals("你的设备未连接到可用网络！", dialog.messageView.getText().toString());
        assertEquals("开始测试", dialog.actionButton.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the run gets through the device step and
        // fails on the server request, again restoring the start text.
        server.stop();
        start(dialog);
        waitUntil("the server failure", () -> "连接至服务器失败,请检查你设备的网络设置！".equals(dialog.messageView.getText().toString()));
        assertEquals("开始测试", dialog.actionButton.getText().toString());
    }
}
