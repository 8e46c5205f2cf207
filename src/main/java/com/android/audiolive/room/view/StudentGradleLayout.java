/*
 * Offers a choice between two grades as a pair of check boxes inflated from a layout. Two
 * listeners keep at most one box checked: checking either box unchecks the other, while unchecking
 * a box leaves both clear. Clicking the item_1 or item_2 rows selects the matching box. getGradle
 * reads the result as "1", "2" or null.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.audiolive.R;

public class StudentGradleLayout extends LinearLayout {
    public CheckBox gradeOneBox;
    public CheckBox gradeTwoBox;

    public StudentGradleLayout(Context context) {
        this(context, null);
    }

    public StudentGradleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentGradleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_student_gradle_layout, this);
        gradeOneBox = findViewById(R.id.check_1);
        gradeTwoBox = findViewById(R.id.check_2);
        // Acts only when this box becomes checked; the setChecked(false) it triggers reaches the
        // other listener with false, which does nothing, so the two listeners never loop.
        gradeOneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true && gradeTwoBox != null && gradeTwoBox.isChecked()) {
                    gradeTwoBox.setChecked(false);
                }
            }
        });
        gradeTwoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true && gradeOneBox != null && gradeOneBox.isChecked()) {
                    gradeOneBox.setChecked(false);
                }
            }
        });
        // Row clicks set both boxes explicitly, so a whole row acts as the tap target for its
        // grade.
        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.item_1:
                        if (gradeOneBox != null) {
                            gradeOneBox.setChecked(true);
                            gradeTwoBox.setChecked(false);
                        }
                        break;
                    case R.id.item_2:
                        if (gradeTwoBox != null) {
                            gradeOneBox.setChecked(false);
                            gradeTwoBox.setChecked(true);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.item_1).setOnClickListener(onClickListener);
        findViewById(R.id.item_2).setOnClickListener(onClickListener);
    }

    /**
     * Box one is tested first; with neither checked, for example after the user unchecks the
     * selected box, the result is null, so callers must handle the case of no grade.
     */
    public String getGradle() {
        if (gradeOneBox != null && gradeOneBox.isChecked()) {
            return "1";
        }
        if (gradeTwoBox != null && gradeTwoBox.isChecked()) {
            return "2";
        }
        return null;
    }
}
