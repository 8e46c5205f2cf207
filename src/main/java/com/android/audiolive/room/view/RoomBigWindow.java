/*
 * A FrameLayout subclass that adds no behaviour of its own; each constructor chains to the
 * three-argument form with a default style attribute of 0.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoomBigWindow extends FrameLayout {

    public RoomBigWindow(@NonNull Context context) {
        this(context, null);
    }

    public RoomBigWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBigWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
