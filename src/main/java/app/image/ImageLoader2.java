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
import d.e.a.r.g_2;
import d.e.a.r.h_2;
import d.e.a.r.k.j;
import d.e.a.r.k.p;

/**
 * 图片加载的工具库 glide
 */

public class ImageLoader2 {
    public static volatile ImageLoader2 instance = null;

    public ImageLoader2() {
    }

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
        loadCoverWithPlaceholder(context,imageView,uri, R.drawable.ic_default_item_cover);
    }

    //TODO 加载节目海报封面
    public void loadCover(ImageView imageView, Object uri) {
        loadCoverWithPlaceholder(imageView,uri, R.drawable.ic_default_item_cover);
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(ImageView imageView, Object uri, int placeHolder) {
        loadCoverWithPlaceholder(null,imageView,uri,placeHolder);
    }

    public void loadUserHead(ImageView imageView, Object uri) {
        loadUserHeadWithPlaceholder(imageView,uri, R.drawable.ic_default_user_head);
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(Context context, ImageView imageView, Object uri, int placeHolder) {
        loadCoverWithPlaceholder(context,imageView,uri, R.drawable.ic_default_item_cover,placeHolder);
    }

    //TODO 加载用户头像 有占位图
    public void loadUserHeadWithPlaceholder(ImageView imageView, Object uri, int placeHolder) {
        loadUserHeadWithPlaceholder(null,imageView, uri, placeHolder);
    }

    // 加载gif图
    public void loadGif(ImageView imageView, Object uri, int errorRes) {
        if (null != imageView) {
            h_2 requestOptions = new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f()
                    .b(errorRes);
            try {
                Glide.with(imageView.getContext())
                        .f()
                        .a(uri)
                        .a(requestOptions)
                        .a(imageView);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //TODO 加载用户头像 有占位图
    public void loadUserHeadWithPlaceholder(Context context, ImageView imageView, Object uri, int placeHolder) {
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        h_2 requestOptions = new h_2()
                .a(d.e.a.n.k.h_2.c)
                .f()
                .b(new ImageTransformation())
                .e(R.drawable.ic_default_user_head)
                .b(placeHolder);
        try {
            if (context == null) context = imageView.getContext();
            Glide.with(context)
                    .a(uri)
                    .a(requestOptions)
                    .a(imageView);

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TODO 加载封面 有占位图
    public void loadCoverWithPlaceholder(Context context, ImageView imageView, Object uri, int placeholderRes, int errorRes) {
        if (null != imageView && null != uri) {
            h_2 requestOptions = new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f()
                    .e(placeholderRes)
                    .b(errorRes);
            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(context == null ? imageView.getContext() : context)
                                .f()
                                .a(requestOptions)
                                .a(url).a(imageView);
                        return;
                    }
                }
                Glide.with(context == null ? imageView.getContext() : context)
                        .a(uri)
                        .a(requestOptions)
                        .a(imageView);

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
            h_2 requestOptions = new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f().b()
                    .e(R.drawable.ic_default_item_cover)
                    .b(placeholderRes);


            if (isRounded) {
                requestOptions.b(new e.a.a.a.b_2(12, 4));
            }

            if (isRounded) {
                Glide.with(imageView.getContext())
                        .a(uri)
                        .a(requestOptions)
                        .a(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .a(uri)
                        .a(requestOptions)
                        .a(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadIntoTarget(Context context, j target, Object uri, int placeholderRes) {
        if (null != target&& null != uri) {
            h_2 requestOptions = new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f()
                    .e(R.drawable.ic_default_item_cover)
                    .b(placeholderRes);
            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(context)
                                .f()
                                .a(url)
                                .a(requestOptions)
                                .b(target);
                        return;
                    }
                }
                Glide.with(context)
                        .a(uri)
                        .a(requestOptions)
                        .b(target);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //TODO 加载封面 指定尺寸
    public void loadImageSized(ImageView imageView, Object uri, int width, int height) {
        loadImageResized(null,imageView,uri,width,height, R.drawable.ic_default_item_cover);
    }

    //TODO 加载封面 指定尺寸
    public void loadImageSized(ImageView imageView, Object uri, int width, int height, int placeholder) {
        loadImageResized(null,imageView,uri,width,height,placeholder);
    }



    //TODO 加载封面 指定尺寸 有占位图
    public void loadImageResized(Context context, ImageView imageView, Object uri, int width, int height, int placeholderRes) {
        if (null != imageView &&null != uri) {
            h_2 requestOptions = (h_2) new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f()
                    .a(width, height)
                    .e(R.drawable.ic_default_item_cover)
                    .b(placeholderRes);

            try {
                if (uri instanceof String) {
                    String url = (String) uri;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(context == null ? imageView.getContext() : context)
                                .f()
                                .a(url)
                                .a(requestOptions)
                                .a(imageView);
                        return;
                    }
                }
                Glide.with(context == null ? imageView.getContext() : context)
                        .a(uri)
                        .a(requestOptions)
                        .a(imageView);

            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadUserHeadWithContext(Context context, ImageView imageView, Object uri) {
        loadUserHeadWithPlaceholder(context,imageView, uri, R.drawable.ic_default_user_head);
    }

    public void loadImage(ImageView imageView, String uri) {
        loadImage(null,imageView,uri);
    }

    public void loadRoundedImage(ImageView imageView, String uri, int radius) {
        loadRoundedImage(null,imageView,uri,radius);
    }

    public void loadImage(@Nullable Context context, ImageView imageView,String uri){
        loadRoundedImage(context,imageView,uri,5, R.drawable.ic_default_user_head);
    }

    public void loadRoundedImage(@Nullable Context context, ImageView imageView,String uri,int radius) {
        loadRoundedImage(context,imageView,uri,radius, R.drawable.ic_default_user_head);
    }

    public void loadRoundedImage(ImageView imageView, String uri, int radius, int placeholder) {
        loadRoundedImage(null,imageView,uri,radius,placeholder);
    }

    public void loadRoundedImage(Context context, ImageView imageView, String uri, int radius, int placeholder) {
        if (null == imageView || null == imageView.getContext() || TextUtils.isEmpty(uri)) {
            return;
        }
        h_2 requestOptions = new h_2()
                .a(d.e.a.n.k.h_2.c)
                .f()
                .e(R.drawable.ic_default_user_head)
                .b(placeholder);

        if (radius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RoundOutlineProvider roundOutlineProvider = new RoundOutlineProvider(radius);
            imageView.setOutlineProvider(roundOutlineProvider);
        }
        try {
            Glide.with(context == null ? imageView.getContext() : context)
                    .a(uri)
                    .a(requestOptions)
                    .a(imageView);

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

            h_2 requestOptions = new h_2()
                    .a(d.e.a.n.k.h_2.c)
                    .f()
                    .h()
                    .e(R.drawable.ic_default_item_cover)
                    .b( placeholderRes);

            if (uri instanceof String) {
                String url = (String) uri;
                if (url.endsWith(".GIF") || url.endsWith(".gif")) {
                    Glide.with(context == null ? imageView.getContext() : context)
                            .f()
                            .a(url)
                            .a(requestOptions)
                            .b(new g_2<d.e.a.n.m.g.c_2>() {

                                @Override
                                public boolean a(@Nullable GlideException e, Object model, p<d.e.a.n.m.g.c_2> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean a(d.e.a.n.m.g.c_2 resource, Object model, p<d.e.a.n.m.g.c_2> target, DataSource dataSource, boolean isFirstResource) {
                                    if(null != resource){
                                        imageView.setImageDrawable(resource);
                                    }
                                    return false;
                                }
                            })
                            .a(imageView);

                }else{
                    Glide.with(context == null ? imageView.getContext() : context)
                            .c()
                            .a(uri)
                            .a(requestOptions)
                            .b(new d.e.a.r.k.c_2(imageView){
                                @Override
                                public void a(Bitmap bitmap) {
                                    super.a(bitmap);
                                }
                            });
                }

            }else{
                Glide.with(context == null ? imageView.getContext() : context)
                        .c()
                        .a(uri)
                        .a(requestOptions)
                        .b(new d.e.a.r.k.c_2(imageView){
                            @Override
                            public void a(Bitmap bitmap) {
                                super.a(bitmap);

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
