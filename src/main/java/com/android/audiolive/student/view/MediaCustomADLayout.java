/*
 * Full-size ad panel for the media screen. setAdInfo keeps the first banner of a MediaInfo and
 * loads its image. Taps on the panel or its open-VIP button route that banner's URL through
 * LiveRouter, while the back button is handed to an AdClickListener. All these views share one
 * listener that dispatches by view id.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.comlib.utils.ScreenUtils;

import app.manager.LiveRouter;
import app.image.ImageLoader2;

public class MediaCustomADLayout extends FrameLayout {
    public static final String TAG = "MediaCustomADLayout";
    public AdClickListener adClickListener;
    /**
     * Only the first banner from the last non-empty setAdInfo call; null until then.
     */
    public BannerInfo banner;
    public interface AdClickListener{

        public void onAdClick(View v);
    }

    public MediaCustomADLayout(@NonNull Context context) {
        this(context, null);
    }
    public void setOnAdClickListener(AdClickListener listener){
        this.adClickListener = listener;
    }

    @SuppressLint("WrongViewCast")
    public MediaCustomADLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_media_custom_ad_layout, this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.root_adview_layout:
                    case R.id.view_btn_open_vip:
                        openAdDetail();
                        break;
                    case R.id.view_ad_back:
                        if(adClickListener!=null) {
                            adClickListener.onAdClick(v);
                        }
                        break;
                }
            }
        };
        // Clicks on this layout itself reach the same switch but act only if its id matches a
        // case.
        setOnClickListener(listener);
        findViewById(R.id.view_ad_back).setOnClickListener(listener);
        findViewById(R.id.root_adview_layout).setOnClickListener(listener);
        findViewById(R.id.view_btn_open_vip).setOnClickListener(listener);
        // Pushes the content below the status bar by sizing the spacer view to the status bar
        // height.
        findViewById(R.id.view_statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
    }
    public void setAdInfo(MediaInfo mediaInfo) {
        // Null info, null banners or an empty list leave the previous banner and image untouched.
        if(mediaInfo!=null&&mediaInfo.getBanners()!=null&&mediaInfo.getBanners().size()>0) {
            banner = mediaInfo.getBanners().get(0);
            ImageLoader2.getInstance().loadCover2(((ImageView) findViewById(R.id.view_ad_cover)), banner.getPlayimg());
        }
    }
    private void openAdDetail(){
        // Does nothing until a banner with a non-empty URL has been set.
        if(banner!=null&& !TextUtils.isEmpty(banner.getUrl())){
            LiveRouter.handleUrl(banner.getUrl(), true, "detail_");
        }
    }
}
