/*
 * Shows a single CourseValuesFragment inside R.id.frame_layout, under the same title bar as
 * CourseValuesActivity: back finishes the activity and the right button opens
 * CourseValueslinesActivity through LiveRouter.
 */
package com.android.audiolive.student.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.ui.fragment.CourseValuesFragment;
import com.android.comlib.view.CommentTitleView;

import app.manager.LiveRouter;

public class CourseValuesActivityTemp extends BaseActivity {
    @Override
    public void initData() {

    }
    @Override
    public void initViews() {
        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {

            @Override
            public void onLeftClick(View btnLeft) {
                finish();
            }

            @Override
            public void onRightClick(View btnRight) {
                LiveRouter.startActivityByName(CourseValueslinesActivity.class.getCanonicalName());
            }
        });
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // commits even after the state has been saved instead of throwing, at the cost of losing
        // this change if that state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,new CourseValuesFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_values_temp);
    }
}
