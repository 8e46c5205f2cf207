/*
 * Loads images into views and Glide targets through one shared Glide setup. Every request caches
 * the source data on disk, skips the fade-in animation, and names a placeholder and an error
 * drawable. Short overloads fill in default drawables and a null context, then delegate to a few
 * full methods. The full methods pick a context (the one given, else the view's own) and route
 * String models ending in ".gif" or ".GIF" to a GIF decode; any other model is loaded as it is.
 * Null views or models end most calls early, and any exception thrown while building a request is
 * printed and never rethrown.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import app.decoration.ImageTransformation;
import app.dialog2.RoundOutlineProvider;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载的工具库 glide
 */

public class ImageLoader2 {
    /**
     * Set once by getInstance. The loader holds no other state, so every instance, including ones
     * built with the public constructor, behaves the same.
     */
    public static volatile ImageLoader2 instance = null;

    public ImageLoader2() {
    }

    /**
     * Builds the instance under the class lock the first time, so concurrent first calls still
     * produce one object. Later calls take the same lock and return that object.
     */
    public static ImageLoader2 getInstance() {
        Class cls = ImageLoader2.class;
        synchronized (ImageLoader2.class) {
            synchronized (cls) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    //TODO 加载封面
    public void loadUserHead(Context context, ImageView imageView, Object uri) {
        // Trace: this calls the four-argument cover method with the default cover, which calls the
        // full cover method with the default cover again, so the default cover is both the
        // placeholder and the error image.
        loadCoverWithPlaceholder(context,imageView,uri, R.drawable.ic_default_item_cover);
    }

    //TODO 加载节目海报封面
    public void loadCover(ImageView imageView, Object uri) {
        loadCoverWithPlaceholder(imageView,uri, R.drawable.ic_default_item_cover);
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(ImageView imageView, Object uri, int placeHolder) {
        // A null context makes the full method use the view's own context.
        loadCoverWithPlaceholder(null,imageView,uri,placeHolder);
    }

    /**
     * 与 loadCover 相同，供按此名调用的界面使用
     */
    public void loadCover2(ImageView imageView, Object uri) {
        loadCover(imageView, uri);
    }

    /**
     * 与 loadCoverWithPlaceholder(ImageView, Object, int) 相同，供按此名调用的界面使用
     */
    public void loadCoverWithPlaceholder2(ImageView imageView, Object uri, int placeHolder) {
        loadCoverWithPlaceholder(imageView, uri, placeHolder);
    }

    public void loadUserHead(ImageView imageView, Object uri) {
        // The error image is the default head, and the full method also always shows the default
        // head while loading.
        loadUserHeadWithPlaceholder(imageView,uri, R.drawable.ic_default_user_head);
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(Context context, ImageView imageView, Object uri, int placeHolder) {
        // The placeholder is always the default cover; the caller's drawable becomes the error
        // image only.
        loadCoverWithPlaceholder(context,imageView,uri, R.drawable.ic_default_item_cover,placeHolder);
    }

    //TODO 加载用户头像 有占位图
    public void loadUserHeadWithPlaceholder(ImageView imageView, Object uri, int placeHolder) {
        loadUserHeadWithPlaceholder(null,imageView, uri, placeHolder);
    }

    // 加载gif图
    public void loadGif(ImageView imageView, Object uri, int errorRes) {
        if (null != imageView) {
            // No placeholder is set, so the view keeps its current drawable until the GIF arrives
            // or errorRes replaces it.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .error(errorRes);
            try {
                // asGif makes Glide decode the source as an animated GIF; a source that is not a
                // GIF fails the load and shows errorRes.
                Glide.with(imageView.getContext())
                        .asGif()
                        .load(uri)
                        .apply(requestOptions)
                        .into(imageView);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //TODO 加载用户头像 有占位图
    public void loadUserHeadWithPlaceholder(Context context, ImageView imageView, Object uri, int placeHolder) {
        // The view's context stands in for a missing context below, so a null view or a view
        // without a context ends the call.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        // The placeHolder argument is used only as the error image; the default head always shows
        // while loading, and the result passes through ImageTransformation.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .transform(new ImageTransformation())
                .placeholder(R.drawable.ic_default_user_head)
                .error(placeHolder);
        try {
            if (context == null) context = imageView.getContext();
            Glide.with(context)
                    .load(uri)
                    .apply(requestOptions)
                    .into(imageView);

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(Context context, ImageView imageView, Object uri, int placeholderRes, int errorRes) {
        // A null model skips the request entirely, so the view keeps whatever it showed before.
        if (null != imageView && null != uri) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .placeholder(placeholderRes)
                    .error(errorRes);
            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    // Example: a URL ending in "cover.gif" takes the GIF path and returns here.
                    // "cover.png", or a non-String model such as a resource id, falls through to
                    // the generic load below.
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(context == null ? imageView.getContext() : context)
                                .asGif()
                                .apply(requestOptions)
                                .load(url).into(imageView);
                        return;
                    }
                }
                Glide.with(context == null ? imageView.getContext() : context)
                        .load(uri)
                        .apply(requestOptions)
                        .into(imageView);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //TODO 加载封面 可选圆角
    public void loadRoundedCover(ImageView imageView, Object uri, int placeholderRes, boolean isRounded) {
        try {
            // The default cover shows while loading, and placeholderRes is used only as the error
            // image.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate().centerCrop()
                    .placeholder(R.drawable.ic_default_item_cover)
                    .error(placeholderRes);


            // RoundedCorners rounds the corners of the decoded bitmap with a 12 pixel radius.
            if (isRounded) {
                requestOptions.transform(new RoundedCorners(12));
            }

            if (isRounded) {
                Glide.with(imageView.getContext())
                        .load(uri)
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(uri)
                        .apply(requestOptions)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadIntoTarget(Context context, Target target, Object uri, int placeholderRes) {
        if (null != target&& null != uri) {
            // Uses the same options as the cover loaders, but the result goes to a caller-supplied
            // Target, which decides how it is shown.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_default_item_cover)
                    .error(placeholderRes);
            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        // Unlike the view-based loaders, context is used as given with no
                        // fallback, because a Target has no view to borrow a context from.
                        Glide.with(context)
                                .asGif()
                                .load(url)
                                .apply(requestOptions)
                                .into(target);
                        return;
                    }
                }
                Glide.with(context)
                        .load(uri)
                        .apply(requestOptions)
                        .into(target);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //TODO 加载封面 指定尺寸
    public void loadImageSized(ImageView imageView, Object uri, int width, int height) {
        // Example: loadImageSized(view, url, 200, 100) decodes at 200 by 100 pixels, with the
        // default cover as both placeholder and error image.
        loadImageResized(null,imageView,uri,width,height, R.drawable.ic_default_item_cover);
    }

    //TODO 加载封面 指定尺寸
    public void loadImageSized(ImageView imageView, Object uri, int width, int height, int placeholder) {
        loadImageResized(null,imageView,uri,width,height,placeholder);
    }



    //TODO 加载封面 指定尺寸 有占位图
    public void loadImageResized(Context context, ImageView imageView, Object uri, int width, int height, int placeholderRes) {
        if (null != imageView &&null != uri) {
            // override fixes the decode size in pixels instead of letting Glide measure the view.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .override(width, height)
                    .placeholder(R.drawable.ic_default_item_cover)
                    .error(placeholderRes);

            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(context == null ? imageView.getContext() : context)
                                .asGif()
                                .load(url)
                                .apply(requestOptions)
                                .into(imageView);
                        return;
                    }
                }
                Glide.with(context == null ? imageView.getContext() : context)
                        .load(uri)
                        .apply(requestOptions)
                        .into(imageView);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadUserHeadWithContext(Context context, ImageView imageView, Object uri) {
        // The default head is the error image, and the full method also shows it while loading.
        loadUserHeadWithPlaceholder(context,imageView, uri, R.drawable.ic_default_user_head);
    }

    public void loadImage(ImageView imageView, String uri) {
        loadImage(null,imageView,uri);
    }

    public void loadRoundedImage(ImageView imageView, String uri, int radius) {
        loadRoundedImage(null,imageView,uri,radius);
    }

    public void loadImage(@Nullable Context context, ImageView imageView,String uri){
        // The default radius is 5, and the default head is the error image.
        loadRoundedImage(context,imageView,uri,5, R.drawable.ic_default_user_head);
    }

    public void loadRoundedImage(@Nullable Context context, ImageView imageView,String uri,int radius) {
        loadRoundedImage(context,imageView,uri,radius, R.drawable.ic_default_user_head);
    }

    public void loadRoundedImage(ImageView imageView, String uri, int radius, int placeholder) {
        loadRoundedImage(null,imageView,uri,radius,placeholder);
    }

    public void loadRoundedImage(Context context, ImageView imageView, String uri, int radius, int placeholder) {
        // Null views, views without a context, and null or empty strings all return before any
        // clip or request is set up.
        if (null == imageView || null == imageView.getContext() || TextUtils.isEmpty(uri)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .placeholder(R.drawable.ic_default_user_head)
                .error(placeholder);

        // Rounding clips the view to the outline from RoundOutlineProvider, available from
        // Lollipop; the bitmap itself is not changed. The clip is a property of the view, so it
        // stays for later loads, and a radius of 0 leaves any outline set earlier in place.
        if (radius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RoundOutlineProvider roundOutlineProvider = new RoundOutlineProvider(radius);
            imageView.setOutlineProvider(roundOutlineProvider);
            imageView.setClipToOutline(true);
        }
        try {
            Glide.with(context == null ? imageView.getContext() : context)
                    .load(uri)
                    .apply(requestOptions)
                    .into(imageView);

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void loadAdaptiveCover(ImageView imageView, Object uri) {
        loadImageAdaptive(null,imageView,uri, R.drawable.ic_default_item_cover);
    }
    public void loadAdaptiveCover(ImageView imageView, Object uri, int placeHolder) {
        loadImageAdaptive(null,imageView, uri,placeHolder);
    }
    public void loadImageAdaptive(Context context,ImageView imageView, Object uri, int placeholderRes){
        try {

            // fitCenter scales the whole image to fit inside the view and keeps its aspect ratio.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .fitCenter()
                    .placeholder(R.drawable.ic_default_item_cover)
                    .error( placeholderRes);

            if (uri instanceof String) {
                String url = (String) uri;
                if (url.endsWith(".GIF") || url.endsWith(".gif")) {
                    Glide.with(context == null ? imageView.getContext() : context)
                            .asGif()
                            .load(url)
                            .apply(requestOptions)
                            .listener(new RequestListener<GifDrawable>() {

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if(null != resource){
                                        imageView.setImageDrawable(resource);
                                    }
                                    return false;
                                }
                            })
                            .into(imageView);

                }else{
                    // asBitmap decodes a single still bitmap, so only the GIF branch above keeps
                    // animation.
                    Glide.with(context == null ? imageView.getContext() : context)
                            .asBitmap()
                            .load(uri)
                            .apply(requestOptions)
                            .into(new BitmapImageViewTarget(imageView){
                                // This override only calls the parent, so the target behaves like
                                // a plain BitmapImageViewTarget.
                                @Override
                                public void setResource(Bitmap bitmap) {
                                    super.setResource(bitmap);
                                }
                            });
                }

            }else{
                Glide.with(context == null ? imageView.getContext() : context)
                        .asBitmap()
                        .load(uri)
                        .apply(requestOptions)
                        .into(new BitmapImageViewTarget(imageView){
                            @Override
                            public void setResource(Bitmap bitmap) {
                                super.setResource(bitmap);

                            }
                        });

            }



        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
