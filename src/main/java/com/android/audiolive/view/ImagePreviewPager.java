/*
 * Single page of an image pager: a zoomable PinchImageView over an animated loading icon and text.
 * The owner calls showLoading when it starts fetching an image, hideLoading once the image is set,
 * and release when the page is discarded. release sets every view and the animation to null, after
 * which showLoading and hideLoading do nothing and getImageView returns null.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;

public class ImagePreviewPager extends FrameLayout {
    public PinchImageView imageView;// 放大展示时图片View
    public ImageView loadingIcon;// 加载图标
    public AnimationDrawable loadingAnimation;//加載动画
    public TextView loadingText;//加载文本
    public PagerClickListener clickListener;//视图点击事件

    public ImagePreviewPager(@NonNull Context context) {
        this(context, null);
    }

    public ImagePreviewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.pager_image_previre, this);
        // 图片显示View
        imageView = findViewById(R.id.view_image);
        loadingIcon = findViewById(R.id.view_ic_loading);
        loadingIcon.setImageResource(R.drawable.lib_loading_anim);
        // The cast requires lib_loading_anim to be an animation drawable; only showLoading starts
        // it.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingText = findViewById(R.id.view_tv_loading);
        loadingText.setText("加载中,请稍后...");
    }

    public void release() {
        if (null != imageView) {
            imageView.reset();
            // Resource 0 clears the drawable, dropping the reference to the loaded bitmap.
            imageView.setImageResource(0);
            imageView = null;
        }

        if (null != loadingAnimation) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        if (null != loadingIcon) {
            loadingIcon.setImageResource(0);
            loadingIcon = null;
        }

        if (null != loadingText) {
            loadingText.setText("");
            loadingText = null;
        }
    }

    public void showLoading() {
        if (null != loadingIcon) {
            loadingIcon.setVisibility(VISIBLE);
        }

        if (null != loadingAnimation) {
            loadingAnimation.start();
        }

        if (null != loadingText) {
            loadingText.setVisibility(VISIBLE);
        }
    }

    public void hideLoading() {
        if (null != loadingAnimation) {
            loadingAnimation.stop();
        }

        if (null != loadingIcon) {
            // INVISIBLE keeps the indicator's space, so the layout does not shift.
            loadingIcon.setVisibility(INVISIBLE);
        }

        if (null != loadingText) {
            loadingText.setVisibility(INVISIBLE);
        }
    }

    public PinchImageView getImageView() {
        return imageView;
    }

    public interface PagerClickListener {
        void onClick(View view);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type; it only stores the
     * listener.
     */
    public void setOnClickListener(PagerClickListener listener) {
        this.clickListener = listener;
    }
}
