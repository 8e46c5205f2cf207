/*
 * Checks the app's in-app web pages under Robolectric, where the WebView neither fetches nor
 * renders anything. Each test opens a screen or tab that hosts a WebView and reads the WebView's
 * registered clients from its shadow. It then calls those clients the way a real WebView would,
 * feeding them the page title fetched from the test server. The assertions cover what the app does
 * in response: cookies, the progress bar, the title, the camera chooser, app links and reloads.
 */
package com.android.audiolive.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.index.MainActivityTest;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.student.Rows;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.audiolive.web.ui.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.Model;
import app.manager.LiveRouter;
import app.webview.JsBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web pages. Robolectric's WebView fetches and renders nothing, so the test does
 * the WebView's part: it reads the page from the server and calls the screen's clients as the
 * WebView would (page start, progress, title, a tapped link).
 */
public class WebViewActivityTest extends AppTestCase {

    /** The page's title, as the WebView reads it from the page the server answers. */
    static String fetchTitle(String url) throws Exception {
        // Reads the whole response as UTF-8 and takes the first `<title>` match. The `.` does not
        // cross newlines, so the title must sit on one line. If no title is found, the test fails
        // rather than returning null.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    @Test
    public void aboutPageLoadsWithTheLoginCookiesShowsItsTitleTakesAPhotoAndOpensAppLinks() throws Exception {
        // The account looked up by the same phone number below supplies the userid and token
        // expected in the cookies.
        MainActivity main = MineRows.open(this, "13800000451", 11);
        Model.Account student = server.store().accountByPhone("13800000451", "0");
        WebViewActivity screen = follow(main, WebViewActivity.class).get();
        WebView web = screen.webView;
        ShadowWebView shadow = shadowOf(web);
        String url = server.url() + "/h5/aboutus";
        assertEquals(url, shadow.getLastLoadedUrl());
        // The page's scripts reach the bridge under the name "android".
        assertTrue(shadow.getJavascriptInterface("android") instanceof JsBridge);

        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // On a device a created WebView makes CookieSyncManager available; Robolectric's needs this.
        CookieSyncManager.createInstance(screen);
        // Starting a page on the app's own server sets the login cookies for that URL. The check
        // reads them back through CookieManager.
        client.onPageStarted(web, url, null);
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("userid=" + student.userid) && cookies.contains("user_token=" + student.user_token)
                && cookies.contains("app_version=3.3.01"));
        // A link or redirect to an outside site gets none of them.
        client.onPageStarted(web, "https://outside.example/page", null);
        assertNull(CookieManager.getInstance().getCookie("https://outside.example/page"));
        // Any progress below 100 keeps the bar shown. Only 100 hides it, as the next two checks
        // show.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        // The title comes from the real page, so the check also confirms the server serves the
        // about page with the expected title.
        chrome.onReceivedTitle(web, fetchTitle(url));
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertTrue(Rows.shows(screen.titleView, "关于我们"));

        // A page's capture input: the photo the camera takes is handed back to the page.
        final Uri[][] chosen = new Uri[1][];
        // The one-slot array lets the lambda store the URIs the screen passes back. With capture
        // enabled and an image accept type, the screen is expected to open the camera instead of a
        // file picker.
        chrome.onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries no data intent. The URI handed to the page must therefore be the
        // EXTRA_OUTPUT the screen chose before launching the camera.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen[0]);

        // An app-scheme link is handled by the app and opens MainActivity, so the WebView is told
        // not to load it.
        String link = LiveRouter.studentScheme + "://navigation?type=3&content={\"target_id\":\"4\"}";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // An ordinary page on the same server returns false, leaving the WebView to load it
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/h5/feedback"));
    }

    @Test
    public void theCourseTabShowsItsPageAndReloadsItWhenTappedAgain() throws Exception {
        MainActivity main = MainActivityTest.startMain(this, "13800000452");
        // Tab index 2 is expected to hold a WebViewFragment that loads the course page on first
        // selection.
        main.tabLayout.getChildAt(2).performClick();
        WebViewFragment tab = (WebViewFragment) main.fragments.get(2);
        ShadowWebView shadow = shadowOf(tab.webView);
        assertEquals(server.url() + "/h5/course", shadow.getLastLoadedUrl());
        assertEquals("课程", fetchTitle(shadow.getLastLoadedUrl()));
        shadow.getWebChromeClient().onProgressChanged(tab.webView, 10);
        assertEquals(View.VISIBLE, tab.progressBar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(tab.webView, 100);
        assertEquals(View.GONE, tab.progressBar.getVisibility());

        main.tabLayout.getChildAt(2).performClick();
        // A second tap on the already selected tab calls reload once. The first load went through
        // loadUrl, so it is not counted here.
        assertEquals(1, shadow.getReloadInvocations());
    }
}
