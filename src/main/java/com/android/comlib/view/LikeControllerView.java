/*
 * Each call owns its own heart ImageView and AnimatorSet, so rapid likes overlap and run
 * independently; the view keeps no list of them and relies on its child list. Visibility is
 * switched on with each like and switched off only by hideLikeView, which also drops hearts still
 * in flight.
 */
package com.android.comlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

/**
 * The like effect of the live room: each startLikeAnimation floats one heart up from the bottom
 * of this view while it fades out, then removes it. hideLikeView clears the hearts and hides the
 * view until the next like.
 */
public class LikeControllerView extends FrameLayout {

    /**
     * Milliseconds for one heart's rise, fade and growth.
     */
    public static final long LIKE_DURATION = 1500;

    public LikeControllerView(@NonNull Context context) {
        this(context, null);
    }

    public LikeControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideLikeView() {
        removeAllViews();
        setVisibility(View.INVISIBLE);
    }

    public void startLikeAnimation() {
        setVisibility(View.VISIBLE);
        final ImageView heartView = new ImageView(getContext());
        heartView.setImageResource(R.drawable.ic_room_like_heart);
        // 36 dp in pixels, used for both sides of the heart and for the fallback rise.
        int size = ScreenUtils.getInstance().dpToPx(36);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(heartView, params);
        // The rise is the height of this view less the heart, or four hearts before the first layout.
        float rise = getHeight() > size ? getHeight() - size : size * 4;
        AnimatorSet animatorSet = new AnimatorSet();
        // Example: a 600 px tall view with 108 px hearts gives a 492 px rise, so the heart's top
        // reaches this view's top edge as it fully fades; the heart's scale runs from 0.6 to 1.2
        // over the same time.
        animatorSet.playTogether(ObjectAnimator.ofFloat(heartView, View.TRANSLATION_Y, 0f, -rise),
                ObjectAnimator.ofFloat(heartView, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(heartView, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heartView, View.SCALE_Y, 0.6f, 1.2f));
        animatorSet.setDuration(LIKE_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished heart keeps the child count from growing with every like.
                removeView(heartView);
            }
        });
        animatorSet.start();
    }
}
