package com.android.audiolive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import httplib.net.client.HttpClient;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against its own API server: a fresh server per test, the api.host
 * setting pointed at it, and the app's singletons dropped so no state passes between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    private static List<Class<?>> appClasses;

    protected ApiServer server;
    private String appType;

    @Before
    public void startServer() throws Exception {
        appType = System.getProperty("app.type");
        server = ApiServer.start(0);
        System.setProperty("api.host", server.url());
        resetSingletons();
    }

    @After
    public void stopServer() throws Exception {
        // Requests still running end and deliver while their server is up, so that no answer of
        // this test reaches the next one.
        OkHttpClient client = (OkHttpClient) field(HttpClient.class, "client").get(HttpClient.getInstance());
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            quiet = client.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
        }
        server.stop();
        if (appType == null) {
            System.clearProperty("app.type");
        } else {
            System.setProperty("app.type", appType);
        }
    }

    /**
     * Logs this phone in through the login screen with the SMS code, as after the app's start. The
     * screen login opened is left to the caller, which starts what it needs; the finished screen
     * goes away as on a device (its background video stops with it).
     */
    private void loginOnLoginScreen(String phone) throws Exception {
        ActivityController<com.android.audiolive.start.ui.LoginActivity> screen =
                Robolectric.buildActivity(com.android.audiolive.start.ui.LoginActivity.class).setup();
        final com.android.audiolive.start.ui.LoginActivity login = screen.get();
        com.android.audiolive.start.LoginActivityTest.loginOnScreen(this, login, phone, true);
        waitUntil("login", login::isFinishing);
        shadowOf(login).getNextStartedActivity();
        screen.pause().stop().destroy();
    }

    /**
     * Logs a student in through the login screen with the SMS code, as after the app's start, and
     * marks the profile as filled in on the server; returns the server's account.
     */
    public apiserver.Model.Account loginStudent(String phone) throws Exception {
        loginOnLoginScreen(phone);
        apiserver.Model.Account account = server.store().accountByPhone(phone, "0");
        account.profileDone = true;
        return account;
    }

    /**
     * Makes this test's app the teacher app (app.type, reset after the test) and logs a seeded
     * teacher in through the login screen with the SMS code; returns the server's account.
     */
    public apiserver.Model.Account loginTeacher(String phone) throws Exception {
        System.setProperty("app.type", "teacher");
        loginOnLoginScreen(phone);
        return server.store().accountByPhone(phone, "1");
    }

    /** The SMS code the server sent to this phone (+86) and that is not used yet. */
    public String smsCode(String phone) {
        return server.store().smsCodes.get("86-" + phone);
    }

    /** Idles the main looper, where the requests' results arrive, until the condition holds. */
    public void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The class name of the activity started last (not taken off the list), or null. */
    public static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The activity that `from` started last, which must be `expected`, brought up to resumed. */
    public <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Clears every static field of an app class that holds an instance of that class (the Application aside): as a new process would start. */
    protected static void resetSingletons() throws Exception {
        for (Class<?> c : appClasses()) {
            if (android.app.Application.class.isAssignableFrom(c)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static List<Class<?>> appClasses() throws Exception {
        if (appClasses == null) {
            File root = new File(System.getProperty("user.dir"), "target/classes");
            List<Class<?>> found = new ArrayList<>();
            collect(root, root, found);
            appClasses = found;
        }
        return appClasses;
    }

    private static void collect(File root, File dir, List<Class<?>> into) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = f.getPath().substring(root.getPath().length() + 1);
            if (f.isDirectory()) {
                if (!path.startsWith("android") && !path.startsWith("assets") && !path.startsWith("com/android/tools")) {
                    collect(root, f, into);
                }
            } else if (path.endsWith(".class") && !path.contains("$") && !path.endsWith("/R.class")) {
                into.add(Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false, AppTestCase.class.getClassLoader()));
            }
        }
    }
}
