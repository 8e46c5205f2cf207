/*
 * A FileProvider subclass whose onCreate simply returns the parent's result.
 */
package com.android.audiolive.molde;

import android.support.v4.content.FileProvider;

public class DownloadFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
