// Stand-in for youth Banner 1.4 (not served by any registry): loads one Banner image into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Shows {@code path} (an entry of the Banner's image list) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
