/*
 * Shows a fixed result page whose title and message come from the intent that starts it. onCreate
 * is the whole flow: it sizes the status-bar spacer, fills the two texts and wires two buttons.
 * Both buttons close this page; the home button first routes to MainActivity.
 */
package com.android.audiolive.room.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.comlib.utils.ScreenUtils;

import app.manager.LiveRouter;

/**
 * The success page after a booking, a practice report or a rating. Extras: "title" (the page
 * title) and "content" (the message, lines split by "\n"). Its button and back both leave the
 * page; the button goes back to the home screen.
 */
public class PostActionSuccessActivity extends TopBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_action_success);
        // Sets the spacer to the device's status-bar height so the title never sits under the
        // system bar, whatever the device.
        findViewById(R.id.statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "提交成功" : title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by the canonical class name through LiveRouter and then closes this page.
                // The page therefore never stays on the back stack under the home screen.
                LiveRouter.startActivityByName(MainActivity.class.getCanonicalName());
                finish();
            }
        });
    }
}
