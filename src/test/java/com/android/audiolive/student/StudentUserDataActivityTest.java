/*
 * Drives a new student from a cold start through login to the profile form, fills every row
 * through its dialogs and checks what the test server stored; it also checks that an empty
 * nickname is refused. firstLogin() restarts at the splash so the config is loaded, logs in a
 * phone the store does not know and follows the activity login starts. fill() needs the form that
 * firstLogin() returns and returns only once that form is finishing. Both helpers are public
 * static so other tests can reach a student with a finished profile.
 */
package com.android.audiolive.student;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.start.LoginActivityTest;
import com.android.audiolive.start.SplashActivityTest;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Model.Account;
import app.manager.AppSessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile form after a student's first login. */
public class StudentUserDataActivityTest extends AppTestCase {

    /** Starts the app (the splash loads the config) and logs a new phone in: the profile form is what login opens. */
    public static ActivityController<StudentUserDataActivity> firstLogin(AppTestCase test, String phone) throws Exception {
        // Login has to go through the splash first, because the splash is what loads the config.
        LoginActivity login = SplashActivityTest.restart(test, LoginActivity.class);
        LoginActivityTest.loginOnScreen(test, login, phone, true);
        // The login screen finishes when it hands over to the next screen, so follow() runs only
        // after that start has been recorded.
        test.waitUntil("login", login::isFinishing);
        return test.follow(login, StudentUserDataActivity.class);
    }

    /** Taps the row and picks the choice at this position in its list dialog. */
    private static void choose(StudentUserDataActivity form, int row, int position) {
        // The row is expected to open an AlertDialog with a list; the item click passes a null
        // view and reuses the position as the id.
        form.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    /** Fills every row as a new user does (the third instrument) and submits the form. */
    public static void fill(AppTestCase test, StudentUserDataActivity form, String nickname) throws Exception {
        form.nicknameInput.setText(nickname);
        // The age dialog is submitted unchanged, so its default value is the one saved.
        form.findViewById(R.id.set_age).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        form.findViewById(R.id.set_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so month 4 is May and the server stores
        // "2012-05-06".
        date.updateDate(2012, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener's posted work before the next dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        choose(form, R.id.set_sex, 1);
        // Position 2 of the instrument dialog must match the session's instrument at index 2; the
        // first test asserts exactly that id.
        choose(form, R.id.set_music, 2);
        choose(form, R.id.set_time, 0);
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after the save round trip, so the assertions that follow see the
        // stored account.
        test.waitUntil("the profile saved", form::isFinishing);
    }

    @Test
    public void profileIsSavedOnTheServerAndTheNextStartOpensTheShell() throws Exception {
        StudentUserDataActivity form = firstLogin(this, "13800000031").get();
        fill(this, form, "小明 同学");
        // Asserts that the saved form went on to MainActivity.
        follow(form, MainActivity.class);

        Account account = server.store().accountByPhone("13800000031", "0");
        assertEquals("小明 同学", account.nickname);
        assertEquals("13", account.age);
        assertEquals("2012-05-06", account.birthday);
        assertEquals("f", account.sex);
        assertEquals(AppSessionManager.getInstance().getInstruments().get(2).getId(), account.instrument_id);
        // Because profileDone is set, the restart on the next line is expected to open
        // MainActivity and not the form again.
        assertTrue(account.profileDone);
        SplashActivityTest.restart(this, MainActivity.class);
    }

    @Test
    public void aMissingNicknameIsAskedFor() throws Exception {
        StudentUserDataActivity form = firstLogin(this, "13800000032").get();
        // Submits with every row empty; a toast is expected and the form must stay open.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写昵称!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
