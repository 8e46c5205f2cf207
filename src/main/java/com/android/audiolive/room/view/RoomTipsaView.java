/*
 * Shows timed tip text in a course room. The tip list comes from DataFactory for the current
 * course length, loaded by setCourseTimeLength or lazily on the first showTipForSecond call. Each
 * matching second sets the text, fades the view in and posts tipsRunnable to fade it out again.
 * cancelTips and reset remove that pending fade-out, and reset also drops the list so the next
 * call reloads it.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.audiolive.room.bean.RoomTipsText;

import app.manager.DataFactory;
import app.util2.Logger;
import app.core.base.utils.ViewAnimUtils;

import java.util.List;

public class RoomTipsaView extends AppCompatTextView {
    public static final String TAG = "RoomTipsaView";
    public List<RoomTipsText> tipsList;
    public long courseTimeLength;

    public RoomTipsaView(Context context) {
        this(context, null);
    }

    public RoomTipsaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTipsaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posted on this view's own message queue; fades the view out over 500 ms once the current
     * tip's display time runs out.
     */
    public Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log(TAG, "tipsRunnable-->");
            ViewAnimUtils.hide(RoomTipsaView.this, 500);
        }
    };

    private void setTipsText(String content) {
        if (TextUtils.isEmpty(content))
            return;
        // Removing the pending hide first gives a new tip its full display time, so the previous
        // tip's timer cannot hide it early.
        removeCallbacks(tipsRunnable);
        setText(content);
        // Short tips stay 6000 ms; a 40-character tip is over 38, so it stays 10000 ms.
        long delay = 6000;
        int contentLength = content.length();
        int maxLength = 38;
        if (contentLength > maxLength)//38个字以上，延长显示时间
            delay = 10000;
        ViewAnimUtils.show(this, 300L);
        postDelayed(tipsRunnable, delay);
    }

    public void showTipForSecond(long second) {
        if (tipsList == null) {
            tipsList = DataFactory.getInstance().getRoomTips(courseTimeLength);
        }
        // Only the first tip whose second equals the given value is shown; a second with no match
        // leaves the view unchanged.
        for (RoomTipsText tipsText : tipsList) {
            if (second == tipsText.getSecond()) {
                Logger.log(TAG, "runnableBubble-->second:" + second);
                setTipsText(tipsText.getContent());
                break;
            }
        }
    }

    public void cancelTips() {
        removeCallbacks(tipsRunnable);
    }

    public void setCourseTimeLength(long courseTimeLength) {
        Logger.log(TAG, "setCourseTimeLength-->courseTimeLength:" + courseTimeLength);
        this.courseTimeLength = courseTimeLength;
        tipsList = DataFactory.getInstance().getRoomTips(this.courseTimeLength);
    }

    public void reset() {
        cancelTips();
        if (tipsList != null) {
            tipsList.clear();
            tipsList = null;
        }
        courseTimeLength = 0;
        setText("");
        setVisibility(View.GONE);
    }
}
