/*
 * Shows the confirmation screen after an organisation course is published. The title's close
 * action opens MainActivity without finishing this screen, while the submit button opens
 * CourseOrgListActivity and then finishes this screen.
 */
package com.android.audiolive.teacher.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.comlib.view.CommentTitleView;

import app.manager.LiveRouter;

/**
 * 发布成功提示页面
 */
public class PublishOrgSuccessActivity extends BaseActivity {


    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onCloseClick(View v) {
                // Unlike the submit button, this action does not call finish(), so this activity
                // is not closed here.
                LiveRouter.startActivityByName(MainActivity.class.getCanonicalName());
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows the launch, so this screen is not left behind the course list.
                LiveRouter.startActivityByName(CourseOrgListActivity.class.getCanonicalName());
                finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_org_success);
    }
}
