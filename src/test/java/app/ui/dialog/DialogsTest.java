/*
 * Drives several app dialogs through Robolectric and checks what they show and how their buttons
 * close them. The service and message dialogs are reached from MainActivity after loginStudent,
 * with IndexCourseBeginFragmentTest helpers starting the shell and booking a lesson. The tips,
 * view and permission dialogs are built directly on a bare AppCompatActivity.
 * ShadowDialog.getLatestDialog picks up whichever dialog the last click showed, while ShadowToast
 * and the shadow application record the toasts and started screens the dialogs produce.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragmentTest;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs ServiceDialog, MessageInputDialog, TipsDialog, ViewDialog and app.permission's PermissionDialog, shown and answered. */
public class DialogsTest extends AppTestCase {

    @Test
    public void serviceDialogCopiesTheWeChatIdOrOpensTheOnlineService() throws Exception {
        loginStudent("13800001001");
        MainActivity main = IndexCourseBeginFragmentTest.startMain();
        // The click on tab 1 comes before the lookup in fragments.get(1), whose view holds the
        // service button.
        main.tabLayout.getChildAt(1).performClick();
        main.fragments.get(1).getView().findViewById(R.id.btn_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceDialog && dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.text_title)).getText().toString();
        assertEquals("您好，为了更快的解决您的问题，\n请您添加客服微信yueke_kefu", title);

        // The clipboard text must equal the id at the end of the title line, so the two strings
        // change together.
        dialog.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yueke_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // A second tap shows the dialog again so the other button can be tested; getLatestDialog
        // returns the one this tap showed.
        main.fragments.get(1).getView().findViewById(R.id.btn_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_service).performClick();
        // getNextStartedActivity takes the intent off the application's list, so the intent it
        // returns here must be the WebViewActivity launch carrying the title extra.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("在线客服", web.getStringExtra("title"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageInputKeeps200CharactersAndTakesARefusalBack() throws Exception {
        Model.Account student = loginStudent("13800001002");
        // book places a lesson for this student at offset 3600 in the server store. Row 0 of class
        // tab 1 is then that lesson, and its chat button opens MessageInputDialog.
        Model.Lesson lesson = IndexCourseBeginFragmentTest.book(server.store(), student, 3600);
        MainActivity main = IndexCourseBeginFragmentTest.startMain();
        RecyclerView list = IndexCourseBeginFragmentTest.openClassTab(this, main, 1);
        Rows.row(list, 0).findViewById(R.id.view_btn_chat_teacher).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        TextView submit = dialog.findViewById(R.id.btn_start);

        // An empty message is not sent: the button text stays STATE_SUBMIT rather than turning to
        // STATE_SUBMITTING.
        submit.performClick();
        assertEquals(MessageInputDialog.STATE_SUBMIT, submit.getText().toString());
        // 201 characters is one over the limit, so the input keeps the first 200 and a toast names
        // the limit.
        char[] text = new char[201];
        Arrays.fill(text, '练');
        input.setText(new String(text));
        assertEquals("留言不能超过200个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(200, input.getText().length());

        // A lesson state of "0" on the server makes it refuse the message, so the refusal path
        // runs. The button shows STATE_SUBMITTING while the request is out and returns to
        // STATE_SUBMIT when the refusal toast arrives. The dialog stays open for another try.
        lesson.state = "0";
        submit.performClick();
        assertEquals(MessageInputDialog.STATE_SUBMITTING, submit.getText().toString());
        waitUntil("the refusal", () -> "课程不存在或未被预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MessageInputDialog.STATE_SUBMIT, submit.getText().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipsViewAndPermissionDialogsShowTheirContentAndCloseByTheirButtons() throws Exception {
        // A bare AppCompatActivity is enough to host these dialogs, with no login or server data.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final AtomicInteger dismissed = new AtomicInteger();
        // setContent takes HTML: the <br> becomes a line break in dialog_content.
        TipsDialog tips = TipsDialog.create(activity).setButtonText("评价本节课").setContent("课程已结束<br>上课时长45分钟");
        // Counts every dismissal, one from btn_start and one from btn_close. A count of 2 shows
        // that both buttons close the dialog and that it can be shown again after the first close.
        tips.setOnDismissListener(d -> dismissed.incrementAndGet());
        tips.show();
        assertEquals("课程已结束\n上课时长45分钟", ((TextView) tips.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("评价本节课", ((TextView) tips.findViewById(R.id.btn_start)).getText().toString());
        tips.findViewById(R.id.btn_start).performClick();
        tips.show();
        tips.findViewById(R.id.btn_close).performClick();
        // The dismiss listener is delivered through the main looper, so the looper is idled before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dismissed.get());

        TextView content = new TextView(activity);
        // With cancelable(false), onBackPressed leaves the dialog showing. The view passed to
        // setView becomes the first child of the window's content frame.
        ViewDialog view = ViewDialog.create(activity).setView(content).cancelable(false);
        view.show();
        assertSame(content, ((android.view.ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0));
        view.onBackPressed();
        assertTrue(view.isShowing());

        // setContent here also renders HTML, dropping the <b> tags from the shown text, and
        // btn_submit closes the dialog.
        app.permission.dialog.PermissionDialog permission = app.permission.dialog.PermissionDialog.create(activity)
                .setContent("需要<b>相机</b>权限");
        permission.show();
        assertEquals("需要相机权限", ((TextView) permission.findViewById(R.id.tv_content)).getText().toString());
        permission.findViewById(R.id.btn_submit).performClick();
        assertFalse(permission.isShowing());
    }
}
