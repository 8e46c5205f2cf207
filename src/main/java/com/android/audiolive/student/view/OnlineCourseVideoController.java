/*
 * Overlay controller for a recorded course video. It binds a MicrosCourseVideoDetails to the name,
 * college, avatar and collect views. Close, collect and avatar taps become listener calls or a
 * jump to the anchor details screen. Both collect and avatar clicks read the stored details
 * object, so clearDetails turns both into no-ops until new details are set. The collect button's
 * tag carries the current collect value written by setCollect.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.utils.ScreenUtils;

import app.manager.LiveRouter;
import app.image.ImageLoader2;

public class OnlineCourseVideoController extends FrameLayout implements View.OnClickListener {
    public MicrosCourseVideoDetails courseDetails;
    public interface OnlineCourseListener{
        void onClose();
        void onCollect(String userId, String courseId, String state);
        void onCollectDetailed(String userId, String id, String type, String codeX);
    }
    public OnlineCourseVideoController(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the bottom bar keeps its space in the layout.
     */
    public void setBottomViewVisible(boolean isVisible){
        findViewById(R.id.view_bottom_view).setVisibility(isVisible?VISIBLE:INVISIBLE);
    }

    public OnlineCourseListener functionListener;

    public void setFunctionListener(OnlineCourseListener listener){
        this.functionListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_close://关闭
                if(functionListener!=null)
                    functionListener.onClose();
                break;
            case R.id.btn_collect://收藏
                // Needs a tag from setCollect, a listener and loaded details; it passes the
                // anchor's user id, the course id and the current collect value.
                if(view.getTag()!=null&&functionListener!=null&&courseDetails!=null)
                    functionListener.onCollect(courseDetails.getUserid(),courseDetails.getId(),(String) view.getTag());
                break;
            case R.id.user_icon:
                if(courseDetails!=null)
                    LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(),new String[]{"id", courseDetails.getUserid()});
                break;
        }
    }
    /**
     * "1" shows the filled icon and the collected label, and any other value the empty icon and
     * the plain label; the raw value is stored on the button for the next click.
     */
    public void setCollect(String collect){
        ImageView collect_iv = findViewById(R.id.iv_collect);
        TextView collect_tv = findViewById(R.id.tv_collect);
        collect_iv.setImageResource("1".equals(collect) ?  R.drawable.ic_follow_true : R.drawable.ic_follow_false);
        collect_tv.setText("1".equals(collect) ? "已收藏" : "收藏");
        findViewById(R.id.btn_collect).setTag(collect);
    }

    public OnlineCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }
    @SuppressLint("WrongViewCast")
    public OnlineCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the lookups below read views from this layout.
        inflate(context, R.layout.view_course_video_controller, this);
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.btn_collect).setOnClickListener(this);
    }


    /**
     * Requires non-null details, which are dereferenced at once; the collect state is applied
     * before the text and avatar.
     */
    public void setCourseVideoDetails(MicrosCourseVideoDetails courseDetails) {
        this.courseDetails = courseDetails;
        setCollect(courseDetails.getCollect());
        ImageView userImage = findViewById(R.id.user_icon);
        TextView college=findViewById(R.id.tv_record);
        TextView truename=findViewById(R.id.tv_nickname);
        truename.setText(courseDetails.getTrue_name());
        college.setText(courseDetails.getCollege());
        ImageLoader2.getInstance().loadUserHead(userImage, courseDetails.getAvatar());
    }
    public void clearDetails(){
        courseDetails=null;
    }

}
