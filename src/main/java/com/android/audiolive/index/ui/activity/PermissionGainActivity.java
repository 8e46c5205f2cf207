/*
 * Requests camera and record-audio permissions one at a time. Once both are held, it opens the
 * teacher-join web page if the launching intent's "action" extra is "intent_tearcher_enter".
 * onCreate calls requestPermissions, which asks for the first missing permission.
 * onRequestPermissionsResult then asks for the next one, shows a rationale dialog offering a
 * retry, or, when the system will no longer prompt, offers the app settings page, whose return is
 * checked in onActivityResult. Every decision ends in handlePermissionOutcome, and each of its
 * branches finishes the activity.
 */
package com.android.audiolive.index.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.audiolive.R;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import app.config2.ApiConfig;
import app.manager.LiveRouter;
import app.util2.ToastUtils;

public class PermissionGainActivity extends Activity {
	/**
	 * Request codes separate the settings round trip from the two runtime prompts;
	 * onRequestPermissionsResult reacts only to the camera and audio codes.
	 */
	public static final int REQUEST_SETTINGS = 0x7b;
	public static final int REQUEST_CAMERA = 0x66;
	public static final int REQUEST_RECORD_AUDIO = 0x67;
	/**
	 * Outcome values passed to handlePermissionOutcome; any value other than RESULT_GRANTED is
	 * handled as a denial.
	 */
	public static final int RESULT_DENIED = 0x00;
	public static final int RESULT_GRANTED = 0x01;
	/**
	 * Static, so it is shared by every instance, and filled lazily by requestPermissions on API 23
	 * and above; while it is null, hasAllPermissions reports false and getRationale returns null.
	 */
	public static PermissionItem[] PERMISSIONS = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_RECORD_AUDIO) {
			// Each request carries a single permission, so only index 0 is examined; a null or
			// empty result array does nothing.
			if (grantResults != null && grantResults.length > 0) {
				// A denial branches on whether the system would still show its own prompt: if so,
				// an in-app retry is offered; if not, only the settings page can grant the
				// permission.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					// 权限被拒绝
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
						// 继续请求权限
						new AlertDialog.Builder(this, R.style.PermissDialogTheme)
								.setTitle("部分权限申请失败")
								.setMessage(getRationale(permissions[0]))
								.setCancelable(false)
								.setPositiveButton("重新授予", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										requestPermissions();
									}
								})
								.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										handlePermissionOutcome(RESULT_DENIED);
									}
								})
								.create()
								.show();
					} else {
						// 权限被永久拒绝，引导用户前往授权
						new AlertDialog.Builder(this, R.style.PermissDialogTheme)
								.setTitle("部分权限申请失败")
								.setMessage("照相机或录音权限被拒绝，是否立即前往权限设置授予权限？")
								.setCancelable(false)
								.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// 前往设置
										dialog.dismiss();
										// Opens this app's details page in system settings; the
										// return arrives in onActivityResult under
										// REQUEST_SETTINGS.
										Intent goSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
												.setData(Uri.fromParts("package", getPackageName(), null));
										startActivityForResult(goSettingsIntent, REQUEST_SETTINGS);
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										handlePermissionOutcome(RESULT_DENIED);
									}
								})
								.create()
								.show();
					}
				} else {
					// 权限申请成功
					if (hasAllPermissions()) {
						handlePermissionOutcome(RESULT_GRANTED);
					} else {
						// Example: camera was just granted but audio is still missing, so
						// requestPermissions asks for audio next; when that grant arrives,
						// hasAllPermissions is true and the outcome is RESULT_GRANTED.
						requestPermissions();
					}
				}
			}
		}
	}

	public void requestPermissions() {
		// Below API 23 permissions are granted at install time, so the outcome is reported as
		// granted without touching PERMISSIONS.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 系统版本大于6.0则判断，否则默认返回1
			handlePermissionOutcome(RESULT_GRANTED);
			return;
		}
		if (null == PERMISSIONS) {
			// 初始化PERMISSIONS
			PERMISSIONS = new PermissionItem[]{
					new PermissionItem(Manifest.permission.CAMERA, "教师入驻、陪练、预约课程等需要照相机权限", REQUEST_CAMERA),
					new PermissionItem(Manifest.permission.RECORD_AUDIO, "教师入驻、陪练、预约课程等需要录音权限", REQUEST_RECORD_AUDIO),
			};
		}
		try {
			// Array order decides prompt order, camera first and then audio; the loop returns
			// after issuing one request, so only one system prompt is open at a time.
			for (PermissionItem item : PERMISSIONS) {
				if (ContextCompat.checkSelfPermission(this, item.permission)
						!= PackageManager.PERMISSION_GRANTED) {
					// 应用没有这个权限，需要申请
					ActivityCompat.requestPermissions(this, new String[]{item.permission}, item.requestCode);
					return;
				}
			}
			// 已经获取所需的全部权限
			handlePermissionOutcome(RESULT_GRANTED);
		} catch (Throwable th) {
			// ignore this error
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not consulted; the permission state itself is checked again after the user
		// leaves the settings page.
		if (REQUEST_SETTINGS == requestCode) {
			// 权限设置页面
			if (hasAllPermissions()) {
				handlePermissionOutcome(RESULT_GRANTED);
			} else {
				requestPermissions();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finds the rationale text by permission name, for use as the message of the retry dialog.
	 */
	public String getRationale(String permission) {
		if (null != PERMISSIONS) {
			for (PermissionItem item : PERMISSIONS) {
				if (null != item && null != item.permission && item.permission.equals(permission)) {
					return item.rationale;
				}
			}
		}
		return null;
	}

	public boolean hasAllPermissions() {
		if (null != PERMISSIONS) {
			for (PermissionItem item : PERMISSIONS) {
				// 检测是否有权限
				if (ContextCompat.checkSelfPermission(this, item.permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Each branch finishes this activity, so a single call ends the permission flow.
	 */
	public void handlePermissionOutcome(int result) {
		if (RESULT_GRANTED == result) {
			String actionName = getIntent().getStringExtra("action");
			if ("intent_tearcher_enter".equals(actionName)) {
				// 教师入驻
				finish();
				LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
						"title", "教师入驻",
						"url", ApiConfig.getInstance().getTeacherJoinUrl());
			} else {
				ToastUtils.showToast("跳转错误,未知意图!");
				finish();
			}
		} else {
			ToastUtils.showToast("部分权限遭到拒绝!");
			finish();
		}
	}

	/**
	 * Ties a permission name to the message shown when retrying it and to the request code used
	 * when asking for it.
	 */
	public static class PermissionItem {
		public String permission;
		public String rationale;
		public int requestCode;

		public PermissionItem(String permission, String rationale, int requestCode) {
			this.permission = permission;
			this.rationale = rationale;
			this.requestCode = requestCode;
		}
	}
}
