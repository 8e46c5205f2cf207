/*
 * Glide module that configures the image cache: applyOptions swaps in a disk cache on internal
 * storage capped at 100,000,000 bytes, and registerComponents adds nothing.
 */
package com.android.audiolive.molde;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

/**
 * Glide缓存类
 * 本地磁盘缓存100MB
 */
public class GlideCache implements GlideModule {

    public static final String TAG = "GlideCache";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The size is in bytes: 100,000,000 is 100 MB decimal, about 95 MiB, kept under the app's
        // internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100000000));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }

}
