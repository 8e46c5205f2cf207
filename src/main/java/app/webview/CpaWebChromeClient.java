/*
 * Links a WebView to its host screen and answers HTML file inputs by starting camera, gallery or
 * file-picker activities. onShowFileChooser stores the page's callback and starts an activity for
 * result. The hosting activity must then pass its result to onActivityResult, which returns the
 * chosen Uri, or an empty array, to the page. The camera path keeps its output Uri in the static
 * captureUri between the launch and the result. Progress and title events are sent to the host.
 * The host counts as the activity only when it is one.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util2.Logger;
import app.util2.ToastUtils;
import app.webview.listener.WebViewHost;

import java.io.File;

public class CpaWebChromeClient extends WebChromeClient {
    public static final String TAG = "CPAWebChromeClient";
    public final WebViewHost host;

	/**
	 * Request codes that tell onActivityResult which launch a result belongs to.
	 */
	public static int REQUEST_IMAGE =1001;
	public static int REQUEST_VIDEO =1002;
	public static int REQUEST_FILE =1003;
	/**
	 * Stays null when the host is not an Activity, and then every chooser request is answered with
	 * null at once.
	 */
	public Activity activity;
	public ValueCallback<Uri[]> filePathCallback;
	/** Where the camera writes the photo it takes; its result carries no Uri of its own. */
	public static Uri captureUri;

    public CpaWebChromeClient(WebViewHost host) {
        this.host = host;
		if(host instanceof Activity){
			activity = (Activity)host;
		}
    }

	private void openFileChooser(ValueCallback<Uri[]> uploadMsg, String[] acceptTypes, boolean isCapture) {
		Logger.log(TAG, "openFileChooser-->");

		if (acceptTypes != null) {
			for (String acceptType : acceptTypes) {
				Logger.log(TAG, "openFileChooser-->acceptTypes:" + acceptType);
			}
		}

		// The callback is held until onActivityResult runs; a later chooser request replaces it.
		this.filePathCallback = uploadMsg;
		// With no activity or no accept types, the page gets null right away, so the input does
		// not wait for a result.
		if (activity == null || acceptTypes == null || acceptTypes.length <= 0) {
			this.filePathCallback = null;
			uploadMsg.onReceiveValue(null);
			return;
		}
		String acceptType = acceptTypes[0];
		if(acceptType.equals("image/*")){//图片
			try{
				// isCapture comes from the chooser params and selects the camera instead of the
				// gallery.
				if (isCapture){
					openImageCapture(activity,REQUEST_IMAGE);
				}else{
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);// 选择图片
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					Intent intent2 = new Intent(Intent.ACTION_CHOOSER);
					intent2.putExtra(Intent.EXTRA_INTENT, i);
					intent2.putExtra(Intent.EXTRA_TITLE, "选择图片");
					activity.startActivityForResult(intent2, REQUEST_IMAGE);
				}
			}catch (RuntimeException e){
				e.printStackTrace();
				ToastUtils.showToast("在您的设备上找不到相册应用！");
			}
		}else if (acceptType.equals("video/*")) {//视频
			if (isCapture) {
				Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
				try{
					activity.startActivityForResult(intent,REQUEST_VIDEO);
				}catch (RuntimeException e){
					e.printStackTrace();
					ToastUtils.showToast("打开相机失败");
				}
			} else {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);// 选择视频
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("video/*");
				Intent intent2 = new Intent(Intent.ACTION_CHOOSER);
				intent2.putExtra(Intent.EXTRA_INTENT, i);
				intent2.putExtra(Intent.EXTRA_TITLE, "选择视频文件");
				// This launch uses REQUEST_IMAGE, so its result is handled by the image branch of
				// onActivityResult.
				activity.startActivityForResult(intent2, REQUEST_IMAGE);
			}
		}else{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");//筛选文件类型
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try{
				activity.startActivityForResult(intent,REQUEST_FILE);
			}catch (RuntimeException e){
				e.printStackTrace();
				ToastUtils.showToast("打开文件浏览器失败");
			}
		}

	}

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (host != null) {
            // Progress 100 ends the loading state, and every lower value starts it again, so
            // repeated calls below 100 are expected.
            if (newProgress == 100) {
                host.stopLoading();
            } else {
				host.startLoading();
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (host != null) {
            host.setTitle(title);
        }
    }

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			openFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.isCaptureEnabled());
		} else {
			ToastUtils.showToast("文件上传只支持>=Android5.0系统");
		}
		// Returning true tells the WebView that this client owns the callback.
		return true;
	}

	public static void openImageCapture(Activity activity , int pick) {
		if (activity==null){
			return;
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The current milliseconds in the name give each capture a new cache file. The
			// authority must match a declared FileProvider; otherwise getUriForFile throws, the
			// catch below absorbs it, and no camera is started.
			captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".apkprovider",
					new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			// Lets the camera app write the photo into the content Uri.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			activity.startActivityForResult(intent, pick);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log(TAG, "onActivityResult-->requestCode:" + requestCode + ",resultCode:" + resultCode);

		// Results that arrive with no pending callback are ignored.
		if (filePathCallback==null){
			return;
		}

		try{
			if(null != data){
				Logger.log(TAG, "onActivityResult-->data:" + data.toString());
			}

			if(requestCode == REQUEST_IMAGE){
				Uri result = (null != data && resultCode == Activity.RESULT_OK) ? data.getData() : null;
				// A capture written to EXTRA_OUTPUT returns no data Uri, so on RESULT_OK the
				// stored captureUri is used instead. A cancelled result still leaves result null.
				if (result == null && resultCode == Activity.RESULT_OK) {
					result = captureUri;
				}
				// Cleared after each image result so that a later pick cannot reuse an old
				// capture.
				captureUri = null;
				if (result != null) {
					filePathCallback.onReceiveValue(new Uri[]{result});
				} else {
					// An empty array answers the input when nothing was chosen.
					filePathCallback.onReceiveValue(new Uri[]{});
				}
			}else if(requestCode == REQUEST_VIDEO){
				final Uri result = (null != data && resultCode == Activity.RESULT_OK) ? data.getData() : null;
				if (result != null) {
					filePathCallback.onReceiveValue(new Uri[]{result});
				} else {
					filePathCallback.onReceiveValue(new Uri[]{});
				}
			}else if(requestCode == REQUEST_FILE){
				final Uri result = (null != data && resultCode == Activity.RESULT_OK) ? data.getData() : null;
				if (result != null) {
					filePathCallback.onReceiveValue(new Uri[]{result});
				} else {
					filePathCallback.onReceiveValue(new Uri[]{});
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
