// Stand-in for Umeng share (a service, not rebuilt): an image to share, from a Bitmap, a drawable id or a URL/path.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Bitmap bitmap;
    private final int resId;
    private final String url;

    /**
     * The context is ignored here, whereas Umeng's UMImage uses it to read the image's resources.
     */
    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
        this.url = null;
    }

    public UMImage(Context context, int resId) {
        this.bitmap = null;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.resId = 0;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }
}
