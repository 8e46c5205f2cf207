/*
 * Shows a web page in a WebView wired to the app.webview helpers. A CpaWebViewClient gets this
 * activity as its host, a CpaWebChromeClient receives the activity's results, and a JsBridge named
 * "android" reports to setJsContent, while startLoading, stopLoading and setTitle drive the
 * progress bar and title bar. loadIntent runs on create and on every new intent, so a running
 * instance can show another page. Resume, pause and destroy are passed on to the WebView, which is
 * torn down before the activity.
 */
package com.android.audiolive.web.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.comlib.view.CommentTitleView;

import app.util2.Logger;
import app.webview.CpaWebChromeClient;
import app.webview.CpaWebViewClient;
import app.webview.JsBridge;
import app.webview.listener.JsContentListener;
import app.webview.listener.WebViewHost;

/**
 * In-app web page: extras "url" (the page) and "title" (shown until the page gives its own title).
 * Cookies with the login, app-scheme links, file choosers and the JsBridge are handled by the
 * app.webview helpers. Back goes back in the page history first.
 */
public class WebViewActivity extends TopBaseActivity implements WebViewHost, JsContentListener {

    public static final String TAG = "WebViewActivity";

    public WebView webView;
    public ProgressBar progressBar;
    public CommentTitleView titleView;
    public CpaWebChromeClient chromeClient;
    /**
     * The title extra of the latest intent; each loadIntent call overwrites it.
     */
    public String title;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleView = (CommentTitleView) findViewById(R.id.title_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                // The title bar's back takes the same path as the hardware back, so it steps back
                // through the page history first; close ends the activity at once.
                onBackPressed();
            }

            @Override
            public void onCloseClick(View v) {
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript has to be on for the pages and for the JsBridge added below; DOM storage lets
        // pages use local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // until it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        CpaWebViewClient webViewClient = new CpaWebViewClient();
        webViewClient.setHost(this);
        webView.setWebViewClient(webViewClient);
        chromeClient = new CpaWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        JsBridge jsBridge = new JsBridge();
        jsBridge.setListener(this);
        // Exposed to page scripts under the name android.
        webView.addJavascriptInterface(jsBridge, "android");
        // Runs after the clients and the bridge are set, so the first load already has them.
        loadIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        title = intent.getStringExtra("title");
        // A null or empty extra clears the title instead of keeping the previous page's title.
        titleView.setTitle(TextUtils.isEmpty(title) ? "" : title);
        String url = intent.getStringExtra("url");
        Logger.log(TAG, "loadIntent-->url:" + url);
        // Without a url nothing loads, so a new intent lacking one changes the title but leaves
        // the current page shown.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            // Passes results on so the chrome client can finish a file chooser it started.
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null after onDestroy, so a late back press falls through to the normal
        // finish.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The page's own title replaces the extra's one, except when the page has none.
     */
    @Override
    public void setTitle(String title) {
        // Empty titles and any title beginning with "http" leave the shown title unchanged; e.g.
        // "Lessons" replaces it, a title beginning http does not.
        if (titleView != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
            titleView.setTitle(title);
        }
    }

    @Override
    public void setJsContent(String jsContent, String jsContent2) {
        // Only logs the two values; nothing else in this activity reacts to them.
        Logger.log(TAG, "setJsContent-->" + jsContent + "," + jsContent2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Lets the WebView resume and pause its page work in step with the activity.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Stops loading and drops the chrome client before destroy, so no callback reaches the
            // finishing activity; the null field then makes the other null checks skip the
            // WebView.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        // super.onDestroy comes last, after the WebView is gone.
        super.onDestroy();
    }
}
