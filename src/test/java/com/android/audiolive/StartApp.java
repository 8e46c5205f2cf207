/*
 * Launches the app's splash screen in native graphics mode and writes a PNG of each stage to
 * target/screens. SplashActivityTest.launchAndGrant calls back at the permission dialog for the
 * first two shots. The main looper is then advanced in steps to reach the spread screen and then
 * LoginActivity, which follow takes from the splash's started intents. With app.type set to
 * teacher, the run also logs a seeded teacher in and saves the main screen.
 */
package com.android.audiolive;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.start.LoginActivityTest;
import com.android.audiolive.start.SplashActivityTest;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.start.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.manager.AppSessionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (README): starts the API server, launches the app from its
 * launcher activity and saves a PNG of each screen it shows under target/screens/; the teacher
 * app (-Dapp.type=teacher) goes on to log a seeded teacher in and shows its main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    /**
     * Numbers the files in order of saving, giving names such as 01-splash.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        System.out.println("API server for this run: " + server.url());
        SplashActivity splash = SplashActivityTest.launchAndGrant(this, new SplashActivityTest.Shots() {
            @Override
            public void onPermissionDialog(Activity activity, Dialog dialog) throws Exception {
                save("splash", activity.getWindow().getDecorView());
                save("permission-dialog", dialog.getWindow().getDecorView());
            }
        });
        // After 1.1 s of looper time the spread screen is saved; three more seconds pass before
        // LoginActivity is taken from the splash's starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        save("spread", splash.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = follow(splash, LoginActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        save("login", login.getWindow().getDecorView());
        if (AppSessionManager.getInstance().isTeacher()) {
            // The teacher app (-Dapp.type=teacher): a seeded teacher logs in with the SMS code.
            LoginActivityTest.loginOnScreen(this, login, "13900000001", true);
            waitUntil("login", login::isFinishing);
            MainActivity main = follow(login, MainActivity.class).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            save("teacher-main", main.getWindow().getDecorView());
        }
    }

    private void save(String name, View view) throws Exception {
        // Width and height are kept at 1 or more because createBitmap rejects a zero size, which a
        // view not yet laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is padded to two digits so the files sort in saving order up to 99.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
