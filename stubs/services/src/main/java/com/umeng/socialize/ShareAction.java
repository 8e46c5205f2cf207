// Stand-in for Umeng share (a service, not rebuilt): a share "succeeds" without leaving the app and is recorded for tests.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** A fresh handler each time, so a test framework that renews the main looper between tests still gets the calls. */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Test hook: the last ShareAction whose share() ran (platform and media readable through the getters). */
    public static volatile ShareAction lastShare;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Calls onStart then onResult on the main looper (onError when no platform was set) and records this share. */
    public void share() {
        final UMShareListener cb = callback;
        final SHARE_MEDIA p = platform;
        if (p == null) {
            main().post(() -> {
                if (cb != null) {
                    cb.onError(null, new IllegalStateException("no share platform set"));
                }
            });
            return;
        }
        lastShare = this;
        // Reports success at once without opening the platform's share screen, unlike the SDK;
        // onStart and onResult run back to back.
        main().post(() -> {
            if (cb != null) {
                cb.onStart(p);
                cb.onResult(p);
            }
        });
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** The UMImage or UMWeb given to withMedia, or null. */
    public BaseMediaObject getMedia() {
        return media;
    }

    public Activity getActivity() {
        return activity;
    }
}
