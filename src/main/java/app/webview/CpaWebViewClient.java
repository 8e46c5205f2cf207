/*
 * Directs a WebView's navigation and attaches session cookies. Before a page starts, if its host
 * matches the app's H5 server host, it writes user, token, platform, device, version and role
 * cookies for that host and syncs them. Clicked links with tel, sms, mailto or other non-http
 * schemes go to other apps or to the in-app router, while web links get default handling. The host
 * set through setHost is told to stop loading when an error is received.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.comlib.manager.LibApplication;
import com.kk.securityhttp.domain.GoagalInfo;

import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.manager.ServerConfig;
import app.util2.AppUtils;
import app.util2.Logger;
import app.webview.listener.WebViewHost;

import java.net.MalformedURLException;
import java.net.URL;

public class CpaWebViewClient extends WebViewClient {

	public static final String TAG = "AndroidWebClient";
	public final CookieManager cookieManager;
	public WebViewHost host;

	public CpaWebViewClient(){

		cookieManager = CookieManager.getInstance();
		// CookieManager is a process-wide singleton, so enabling cookies here affects every
		// WebView in the app.
		cookieManager.setAcceptCookie(true);
	}

	private boolean isOtherScheme(final String url){
		final Uri uri = Uri.parse(url);
		final String scheme = uri.getScheme();
		// Any scheme containing "http" counts as web, so http and https stay in the WebView. A
		// string with no scheme returns false.
		return scheme != null && !scheme.contains("http");
	}

	private void openExternal(final String url) {
		try {
			final Uri webViewUrl = Uri.parse(url);
			final Intent intent = new Intent(Intent.ACTION_VIEW,webViewUrl);
			// NEW_TASK is needed because the activity is started from the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LibApplication.getInstance().getContext().startActivity(intent);
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	private void openDownload(final String url) {
		LiveRouter.openUrl(url);
	}

	public void setHost(WebViewHost host) {
		this.host = host;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);

		// 公共参数配置: the login cookies go only to the app's own server, not to an outside site
		Logger.log(TAG, "onPageStarted-->url:" + url);
		// extractHost returns its input unchanged when parsing fails, so a string that is not a
		// URL matches only if it equals the configured host string exactly.
		if(null != cookieManager && extractHost(url).equals(extractHost(ServerConfig.getInstance().getH5Host()))){
			String cookieString = "";
			try {
				// The cookie is set for the bare host, with no scheme or path.
				cookieString = extractHost(url);
			}catch (Exception e){
				e.printStackTrace();
				cookieString = "";
			}finally {
				// Each setCookie call stores one name=value pair. The finally block means the
				// pairs are still written if extraction throws.
				cookieManager.setCookie(cookieString, "userid=" + AppSessionManager.getInstance().getUserId() + ";");
				cookieManager.setCookie(cookieString, "user_token=" + AppSessionManager.getInstance().getUserToken() + ";");
				cookieManager.setCookie(cookieString, "platform=" + "Android" + ";");
				cookieManager.setCookie(cookieString, "imeil=" + GoagalInfo.get().getUid(LibApplication.getInstance().getContext()) + ";");
				// The brand is added only when the model string does not already contain it, so it
				// is never shown twice.
				String sysVersion = android.os.Build.MODEL.contains(android.os.Build.BRAND) ? "" : android.os.Build.BRAND + " ";
				sysVersion += android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
				cookieManager.setCookie(cookieString, "sys_version=" + sysVersion + ";");
				cookieManager.setCookie(cookieString, "app_version=" + AppUtils.getInstance().getVersionName(AppUtils.getInstance().getPackageName()) + ";");
				cookieManager.setCookie(cookieString, "source=" + ( AppSessionManager.getInstance().isTeacher() ? "teacher" : "student" ) + ";");
				// Writes out the cookies set above.
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	@Override
	public void onReceivedError(final WebView webView, int errorCode, final String description, final String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		if (host != null) {
			host.stopLoading();
		}
	}

	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
		// Every SSL error cancels the load, whatever the error.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Logger.log(TAG, "shouldOverrideUrlLoading-->url:" + url);

		// These schemes open through ACTION_VIEW and always return true, even when no app handles
		// them.
		if ((url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:"))) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				LibApplication.getInstance().getContext().startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				e.fillInStackTrace();
			}
			return true;
		}

		if (isOtherScheme(url)) {//使用手机应用
			if(url.startsWith("file://")){//h5 页面
				final Uri uri = Uri.parse(url);
				webView.loadUrl(uri.toString());
			}else if(url.startsWith(LiveRouter.studentScheme)
					|| url.startsWith(LiveRouter.teacherScheme)){
				// The app's student and teacher schemes are handed to LiveRouter.
				openDownload(url);
			}else{
				openExternal(url);
			}
			return true;
		}else{
			return super.shouldOverrideUrlLoading(webView, url);
		}

	}

	/**
	 * Returns only the host part; any string that is not a valid URL comes back unchanged.
	 */
	public String extractHost(String url) {
		try {
			URL uri = new URL(url);
			url = uri.getHost();
		} catch (MalformedURLException e) {
		}
		return url;
	}

}
