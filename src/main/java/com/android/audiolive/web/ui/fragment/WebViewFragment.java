/*
 * Shows one web page in a WebView inside a main-page tab. newInstance stores the address in the
 * arguments, and initViews reads it back and configures the WebView. initViews also points the
 * page-load and chrome clients at this fragment as WebViewHost, where startLoading and stopLoading
 * toggle the progress bar. Page script gets a JsBridge named "android" whose listener is this
 * fragment. onLazyLoad either does a first load or reloads, and onDestroy tears the WebView down
 * before the base class cleans up.
 */
package com.android.audiolive.web.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;

import app.base.RxBasePresenter;
import app.webview.CpaWebChromeClient;
import app.webview.CpaWebViewClient;
import app.webview.JsBridge;
import app.webview.listener.JsContentListener;
import app.webview.listener.WebViewHost;

/**
 * A main-page tab that shows one web page (argument "url"). The page loads when the tab is built;
 * onLazyLoad (tapping the tab again) reloads it.
 */
public class WebViewFragment extends BaseFragment<RxBasePresenter> implements WebViewHost, JsContentListener {

    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    /**
     * The address travels in the arguments bundle under "url" so it survives the fragment being
     * recreated; initViews reads it back with the same key.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web_view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initViews() {
        // No arguments or no "url" entry leaves url null, and then nothing is loaded here or by
        // onLazyLoad's first branch.
        url = getArguments() != null ? getArguments().getString("url") : null;
        progressBar = (ProgressBar) findView(R.id.web_progress);
        webView = (WebView) findView(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        CpaWebViewClient webViewClient = new CpaWebViewClient();
        webViewClient.setHost(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CpaWebChromeClient(this));
        JsBridge jsBridge = new JsBridge();
        jsBridge.setListener(this);
        // Page script reaches the bridge as window.android; setListener routes its content to
        // setJsContent, which drops it.
        webView.addJavascriptInterface(jsBridge, "android");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLazyLoad() {
        if (webView != null) {
            // With no current address on the view (no load has committed yet), load the stored
            // one. Otherwise reload whatever is shown, which may differ from url after the page
            // navigated.
            if (TextUtils.isEmpty(webView.getUrl()) && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    /**
     * Reached through WebViewHost; the null checks here and in stopLoading cover calls arriving
     * before initViews has found the bar.
     */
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
     * Any title passed here is dropped; the tab shows no page title.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setJsContent(String jsContent, String jsContent2) {
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Stopping and detaching the chrome client before destroy leaves the WebView holding
            // no reference to this fragment through it. Nulling the field makes onLazyLoad skip
            // the dead view.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
