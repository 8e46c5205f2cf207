/*
 * A compound view that shows a title, a subtitle, content text and a star grade out of 5, filled
 * from XML attributes when inflated and later through setters.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.view.StarGradeView;

public class CourseDetailsView extends LinearLayout {

    public TextView titleView;
    public TextView subtitleView;
    public TextView contentView;
    public StarGradeView starView;

    public CourseDetailsView(Context context) {
        this(context, null);
    }

    public CourseDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_course_details_layout, this);
        titleView = findViewById(R.id.view_title);
        subtitleView = findViewById(R.id.view_subtitle);
        contentView = findViewById(R.id.view_content);
        starView = findViewById(R.id.rating_star);
        if (attrs != null) {
            // The attributes are read by index into the CourseDetailsView styleable. A missing
            // string attribute yields null text, and a missing star value defaults to 1.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseDetailsView);
            String title = typedArray.getString(3);
            String subTitle = typedArray.getString(2);
            String content = typedArray.getString(0);
            int star = typedArray.getInt(1, 1);
            titleView.setText(title);
            subtitleView.setText(subTitle);
            contentView.setText(content);
            // Uses the same grade arguments as setStar, so XML values and later updates render the
            // same way.
            starView.setGrade(star, 5, 1, 1);
            // Recycling returns the TypedArray to the framework; it must not be read after this
            // call.
            typedArray.recycle();
        }
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * The grade is shown out of 5 stars.
     */
    public void setStar(int star) {
        if (starView != null) {
            starView.setGrade(star, 5, 1, 1);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subtitleView != null) {
            subtitleView.setText(subTitle);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

}
