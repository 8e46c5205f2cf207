/*
 * Application subclass that keeps a static reference to itself, holds app-wide flags and drives
 * APK downloads. startDownloadApk hands a URL to ApkDownloadManager with this object as the
 * listener. Each download callback is logged and then passed on to the listener set through
 * setDownloadListener, if there is one. On success, when autoInstall is on, the file is opened
 * with the system installer through an ACTION_VIEW intent. instance is set only in onCreate, so
 * getInstance and getContext must not be used before the framework has created the application.
 */
package com.android.comlib.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import app.audio.ApkManager;
import app.cache.sqlite.ApkDownloadManager;
import app.download.callback.DownloadListener2;
import app.util2.Logger;

import java.io.File;

public class LibApplication extends Application implements DownloadListener2
{
    public static final  String           TAG           = "LibApplication";
    public boolean unLogin;
    public boolean checkedOnLine;
    public boolean refreshCourse;

    public boolean              autoInstall;
    /**
     * Optional forward target for download callbacks; while null, callbacks are only logged.
     */
    public DownloadListener2    downloadListener;

    /**
     * Assigned in onCreate and null until then.
     */
    public static LibApplication instance;

    public LibApplication() 
    {    	
    	this.unLogin = false;
    	this.checkedOnLine = false;
    	this.refreshCourse = false;
    }
    /**
     * On API 24 and up, replaces the current VM policy with one built without any detect or
     * penalty options.
     */
    private void enableStrictMode() 
    {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N)
        {
        	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
 
    private void enableStrictModePolicy()
	{
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N)
        {
        	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
	}
    public boolean isUnLogin()
	{
		return unLogin;
	}

	public void setUnLogin(boolean unLogin)
	{
		this.unLogin = unLogin;
	}
    public boolean isRefreshCourse()
	{
		return refreshCourse;
	}
	public void setRefreshCourse(boolean refreshCourse)
	{
		this.refreshCourse = refreshCourse;
	}
    public boolean isCheeckedOnLine()
	{
		return checkedOnLine;
	}
	public void setCheeckedOnLine(boolean checkedOnLine)
	{
		this.checkedOnLine = checkedOnLine;
	}
	public static LibApplication getInstance()
    {
        return instance;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        enableStrictMode();
    }

    /**
     * Goes through the static instance rather than this, so it throws a NullPointerException if
     * called before onCreate.
     */
    public Context   getContext()
    {
        return instance.getApplicationContext();
    }

    public void setAutoInstanll(boolean autoInstall)
    {
        this.autoInstall = autoInstall;
    }

    public boolean isAutoInstanll()
    {
        return this.autoInstall;
    }

    public void setDownloadListener(DownloadListener2 downloadListener)
    {
        this.downloadListener = downloadListener;
    }

    /**
     * Passes this object as the listener, so every download event arrives at the callbacks below.
     */
    public void startDownloadApk(String apkUrl)
    {
        ApkDownloadManager.getInstance().download(apkUrl, this);
    }

    @Override
    public void onConnection(String urlPath)
    {
        Logger.log(TAG, "onConnection-->urlPath:" + urlPath);
        if (downloadListener != null)
        {
            downloadListener.onConnection(urlPath);
        }
    }

    @Override
    public void onStart(int progress, long currentLength, long totalLength)
    {
        Logger.log(TAG, "onStart-->progress:" + progress + ",currentLength:" + currentLength + ",totalLength:" + totalLength);
        if (downloadListener != null)
        {
            downloadListener.onStart(progress, currentLength, totalLength);
        }
    }

    @Override
    public void onProgress(int progress, long currentLength, long totalLength)
    {
        Logger.log(TAG, "onProgress-->progress:" + progress + ",currentLength:" + currentLength + ",totalLength:" + totalLength);
        if (downloadListener != null)
        {
            downloadListener.onProgress(progress, currentLength, totalLength);
        }
    }

    @Override
    public void onError(int code, String msg)
    {
        Logger.log(TAG, "onError-->code:" + code + ",msg:" + msg);
        if (downloadListener != null)
        {
            downloadListener.onError(code, msg);
        }
    }

    @Override
    public void onSuccess(File apkFile)
    {
        // apkFile must be non-null here, because its path is logged before any check.
        Logger.log(TAG, "onSuccess-->file:" + apkFile.getAbsolutePath());
        if (downloadListener != null)
        {
            downloadListener.onSuccess(apkFile);
        }
        // Installation starts only after the forward listener has been told, and only when
        // setAutoInstanll(true) was called earlier.
        if (isAutoInstanll())
        {
            instanllApk(apkFile);
        }
    }

    @Override
    public void onPause()
    {
        Logger.log(TAG, "onPause-->");
        if (downloadListener != null)
        {
            downloadListener.onPause();
        }
    }

    public void instanllApk(File apkFile)
    {
        // A null or missing file makes the call do nothing.
        if (apkFile != null && apkFile.exists())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 the file is shared as a FileProvider content URI under the authority
            // package name plus ".apkprovider", with read permission granted, so the manifest must
            // declare a provider with that authority. Older versions pass a file URI and let
            // ApkManager choose the MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Uri apkUri = FileProvider.getUriForFile(this, this.getPackageName() + ".apkprovider", apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
            else
            {
                intent.setDataAndType(Uri.fromFile(apkFile), ApkManager.getInstance().getMimeType(apkFile));
                // NEW_TASK is required because startActivity is called from an Application context
                // rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
    }
}
