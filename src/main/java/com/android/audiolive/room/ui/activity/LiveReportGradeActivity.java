/*
 * Collects a text review and four bar ratings for the course whose id arrives as the "cid" extra,
 * and submits them through LessonFeedbackPresenter. The presenter reports back through
 * showLoadingView, then showPostSuccess or showErrorView. Success closes the screen and opens a
 * confirmation page; nothing is cached, so leaving discards the input.
 */
package com.android.audiolive.room.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.ScreenUtils;

import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;
import app.image.ImageLoader2;
import app.room.contract.LiveCommentContract;
import app.course.feedback.LessonFeedbackPresenter;
import app.manager.LiveRouter;

public class LiveReportGradeActivity extends BaseActivity<LessonFeedbackPresenter> implements LiveCommentContract.LiveCommentView {

    public String courseId;//课程id
    public String teacherName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is set. A missing course id then ends the screen
        // before a presenter is attached.
        courseId = getIntent().getStringExtra("cid");
        teacherName = getIntent().getStringExtra("teacher");
        setContentView(R.layout.activity_live_report_grade);
        StatusBarUtils.getInstance().setStatusBarMode(true, (Activity) getContext());
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.showToast("预约课程ID为空!");
            finish();
            return;
        }
        mPresenter = new LessonFeedbackPresenter();
        mPresenter.onAttach(this);
    }


    @Override
    public void initData() {
        // The name and avatar are shown only when a "t_name" extra is present; the avatar image
        // comes from the "t_avatar" extra.
        ImageView avatarView = (ImageView) findViewById(R.id.ic_user_avatar);
        if (getIntent().getStringExtra("t_name") != null) {
            ((TextView) findViewById(R.id.tv_nick_name)).setText(getIntent().getStringExtra("t_name"));
            ImageLoader2.getInstance().loadImage(avatarView, getIntent().getStringExtra("t_avatar"));
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        //适配沉浸式状态bar
        findViewById(R.id.statusbar_view).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(LiveReportGradeActivity.this);
        EditText editText = (EditText) findViewById(R.id.et_input);
        // The same sizing rule as the report edit screen: screen width minus 72 dp, e.g. 1080 -
        // 216 = 864 px at density 3.
        editText.getLayoutParams().height = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(72);
        //按钮监听器
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //退出
                    case R.id.view_sub_title:
                        finish();
                        break;
                    // Only the text is required. The ratings go out as whatever counts the bars
                    // hold, converted to strings with "" + count, and nothing happens if no
                    // presenter is attached.
                    case R.id.btn_submit:
                        //发表评论
                        if (mPresenter != null) {
                            String content = ((EditText) findViewById(R.id.et_input)).getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showToast("请输入文字评价内容!");
                                return;
                            }
                            RatingBarView rating1 = (RatingBarView) findViewById(R.id.rating_1);
                            RatingBarView rating2 = (RatingBarView) findViewById(R.id.rating_2);
                            RatingBarView rating3 = (RatingBarView) findViewById(R.id.rating_3);
                            RatingBarView rating4 = (RatingBarView) findViewById(R.id.rating_4);
                            int rating1Count = rating1.getSelectedCount();
                            int rating2Count = rating2.getSelectedCount();
                            int rating3Count = rating3.getSelectedCount();
                            int rating4Count = rating4.getSelectedCount();
                            Logger.debug("BaseActivity", "rating1:" + rating1Count + ",rating2:" + rating2Count + ",rating3:" + rating3Count + ",rating4:" + rating4Count);
                            // The bars map in order to on_time, manner, profession and guide; the
                            // review carries the entered text.
                            CourseReportParams shareParams = new CourseReportParams();
                            shareParams.setOn_time("" + rating1Count);
                            shareParams.setManner("" + rating2Count);
                            shareParams.setProfession("" + rating3Count);
                            shareParams.setGuide("" + rating4Count);
                            shareParams.setReview(content);
                            mPresenter.submitReport(courseId,shareParams);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.view_sub_title).setOnClickListener(listener);
        findViewById(R.id.btn_submit).setOnClickListener(listener);
    }

    @Override
    public void complete() {
        /**do nothing*/
    }

    @Override
    public void showLoadingView() {
        //提交阶段
        showProgressDialog("提交评价中...");
    }

    @Override
    public void showReportInfo(LiveCommentData liveCommentData) {
    }

    @Override
    public void showErrorView(String errorId, String errorMsg) {
        if (isFinishing()) {
            return;
        }
        closeProgressDialog();
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void showPostSuccess(CallResult callResult) {
        if (isFinishing()) {
            return;
        }
        // The dialog is closed and this screen finished before the success page opens with its
        // fixed title and message extras.
        closeProgressDialog();
        finish();
        //提交成功的 跳转提交成功页面
        LiveRouter.startActivityWithExtras(PostActionSuccessActivity.class.getCanonicalName(), "title", "提交成功", "content", "非常感谢您的评价\n您可以返回首页预约下一次课程");
    }
}
