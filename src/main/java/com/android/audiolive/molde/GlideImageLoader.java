/*
 * Adapts the banner library's image loader to the app's own loader, forwarding each view and path
 * to ImageLoader2.loadCover2.
 */
package com.android.audiolive.molde;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import app.image.ImageLoader2;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.getInstance().loadCover2(imageView, path);
    }
}
