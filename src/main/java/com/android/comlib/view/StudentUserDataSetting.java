/*
 * Lays out a form row in code, with a fixed title and a right-aligned value that takes the rest of
 * the width. The value view starts in grey and shows the hint from the layout; the first
 * setSubTitle call switches it to the dark text colour for good, so grey marks a row that is still
 * unfilled.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * One row of the student profile form: a title on the left and the chosen value (HTML allowed)
 * on the right. Layout attributes: settingTitle, settingSubTitle (the hint shown until a value is
 * set).
 */
public class StudentUserDataSetting extends LinearLayout {

    private final TextView titleView;
    private final TextView subTitleView;

    public StudentUserDataSetting(Context context) {
        this(context, null);
    }

    public StudentUserDataSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp on every side, in whole pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives this view all the space the title leaves, and its gravity
        // then right-aligns the text.
        addView(subTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StudentUserDataSetting);
            titleView.setText(a.getString(R.styleable.StudentUserDataSetting_settingTitle));
            subTitleView.setText(a.getString(R.styleable.StudentUserDataSetting_settingSubTitle));
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The value shown on the right; HTML tags such as font colour are applied.
     */
    public void setSubTitle(String html) {
        subTitleView.setTextColor(Color.parseColor("#333333"));
        // A null value clears the text but keeps the dark colour.
        subTitleView.setText(html == null ? null : Html.fromHtml(html));
    }

    public String getSubTitle() {
        // Returns the shown characters with the markup already applied and dropped, or the hint if
        // no value has been set.
        return subTitleView.getText().toString();
    }
}
