/*
 * A panel built from view_index_begin_course_empty with an icon, content text, a time line and
 * three buttons that share one click listener. The join-room button hands off to a
 * FunctionListener. The upload and chat buttons act on courseId: one starts a music course upload
 * with the type "1", and the other opens a message dialog aimed at that id. The setters write
 * directly into child views, while courseId, begin, teacher and makeResult are plain fields that
 * callers read back through the getters.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.view.ShapeTextView;

import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;
import app.ui.dialog.MessageInputDialog;
import app.util2.Logger;

public class CourseBeginEmptyView extends LinearLayout {

    public String courseId;
    public boolean makeResult;
    public boolean begin;
    public String teacher;
    public FunctionListener functionListener;

    public static final String TAG = "CourseBeginEmptyView";

    public CourseBeginEmptyView(Context context) {
        this(context, null);
    }

    public CourseBeginEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseBeginEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_index_begin_course_empty, this);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_btn_join_room:
                        if (functionListener != null) {
                            // Without a listener set, the join-room tap does nothing.
                            functionListener.onAction();
                        }
                        break;
                    case R.id.view_btn_upload:
                        // Both the upload and chat actions are skipped when courseId is null or
                        // empty.
                        if (!TextUtils.isEmpty(courseId)) {
                            // The upload result is only logged; the view's state does not change.
                            MusicCoverUploadManager.getInstance().startUploadMusicCourseForTeacher(courseId, "1", new CourseListCallback() {
                                @Override
                                public void onStateChanged(boolean success) {
                                    Logger.debug(TAG, "onRequst-->success:" + success);
                                }
                            });
                        }
                        break;
                    case R.id.view_btn_chat_teacher:
                        if (!TextUtils.isEmpty(courseId)) {
                            MessageInputDialog.create(getContext()).setTargetId(courseId).setContent("给老师留言").show();
                        }
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.view_btn_join_room).setOnClickListener(clickListener);
        findViewById(R.id.view_btn_upload).setOnClickListener(clickListener);
        findViewById(R.id.view_btn_chat_teacher).setOnClickListener(clickListener);
    }

    public String getCourseID() {
        return courseId;
    }

    public boolean isBegin() {
        return begin;
    }

    /**
     * Reads the label from the button itself, so it returns whatever setBtnText or the layout last
     * put there.
     */
    public String getBtnText() {
        return ((ShapeTextView) findViewById(R.id.view_btn_join_room)).getText().toString();
    }

    public boolean isMakeResult() {
        return makeResult;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public void setBtnText(String btnText) {
        ((ShapeTextView) findViewById(R.id.view_btn_join_room)).setText(btnText);
    }

    public void setContentText(String contentText) {
        ((TextView) findViewById(R.id.view_content)).setText(contentText);
    }

    public void setCourseID(String courseId) {
        this.courseId = courseId;
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    public void setIcon(int resourceId) {
        ((ImageView) findViewById(R.id.view_icon)).setImageResource(resourceId);
    }

    /**
     * true shows the time and ll_make_view rows and hides the content text; false reverses all
     * three.
     */
    public void setMakeResult(boolean makeResult) {
        this.makeResult = makeResult;
        findViewById(R.id.view_content).setVisibility(makeResult ? GONE : VISIBLE);
        findViewById(R.id.view_time).setVisibility(makeResult ? VISIBLE : GONE);
        findViewById(R.id.ll_make_view).setVisibility(makeResult ? VISIBLE : GONE);
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    /**
     * Sets only the text; whether the time is visible depends on setMakeResult.
     */
    public void setTime(String value) {
        ((TextView) findViewById(R.id.view_time)).setText(value);
    }

    /**
     * Called when the join-room button is tapped.
     */
    public interface FunctionListener {
        void onAction();
    }

}
