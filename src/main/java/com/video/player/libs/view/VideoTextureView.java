/*
 * Sizes itself from the video resolution and a display mode. setSize and setVideoDisplayType
 * request a new layout only when a value actually changes. onMeasure then changes one side of the
 * default size so the video keeps its aspect ratio.
 */
package com.video.player.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按视频宽高和显示模式测量自身大小的 TextureView
 */
public class VideoTextureView extends TextureView {

    /**
     * 保持比例，完整显示在视图内
     */
    public static final int DISPLAY_TYPE_FIT = 0;
    /**
     * 保持比例，铺满视图（超出部分裁剪）
     */
    public static final int DISPLAY_TYPE_CROP = 1;
    /**
     * 拉伸铺满视图
     */
    public static final int DISPLAY_TYPE_FILL = 2;

    public int videoWidth;
    public int videoHeight;
    public int displayType = DISPLAY_TYPE_FIT;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 视频分辨率
     */
    public void setSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    /**
     * 显示模式：{@link #DISPLAY_TYPE_FIT}、{@link #DISPLAY_TYPE_CROP}、{@link #DISPLAY_TYPE_FILL}
     */
    public void setVideoDisplayType(int displayType) {
        if (this.displayType != displayType) {
            this.displayType = displayType;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the parent's size for AT_MOST and EXACTLY specs and the video size
        // for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // If the video size is unknown, a dimension is zero or the mode is FILL, the default size
        // is kept and the video stretches.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0 && displayType != DISPLAY_TYPE_FILL) {
            float viewRatio = (float) width / height;
            float videoRatio = (float) videoWidth / videoHeight;
            // For a 1080x1080 view and a 1920x1080 video, FIT gives width-bound 1080x607. CROP
            // gives height-bound 1920x1080, which overflows the view.
            boolean widthBound = displayType == DISPLAY_TYPE_FIT ? videoRatio > viewRatio : videoRatio < viewRatio;
            if (widthBound) {
                height = (int) (width / videoRatio);
            } else {
                width = (int) (height * videoRatio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
