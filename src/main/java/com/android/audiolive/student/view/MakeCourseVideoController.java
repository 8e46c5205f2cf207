/*
 * Overlay controller for an anchor's course video. Inflating its layout wires the close, make,
 * give, follow and avatar views to one click handler. That handler forwards taps to a
 * MakeCourseListener, or opens the anchor details screen for the avatar. setAnchorData fills the
 * texts, avatar, label chips and tag pills, and stores the userId that later follow and avatar
 * clicks depend on. The follow button's tag holds the current attention value, which
 * setCollectState writes and onClick reads back, so setCollectState must run before a follow click
 * can reach the listener.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.TeacherTag;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.google.android.flexbox.FlexboxLayout;

import app.manager.LiveRouter;
import app.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class MakeCourseVideoController extends FrameLayout implements View.OnClickListener {
    /**
     * Set by setAnchorData; while it is empty, follow clicks do nothing, and it is the id passed
     * to the details screen on avatar clicks.
     */
    public String userId;

    /**
     * Receives the button actions; close, make and give taps are skipped while it is null.
     */
    public MakeCourseListener functionListener;

    public interface MakeCourseListener {
        void onClose();

        void onMake();

        void onGive();

        void onFollow(String state);
    }

    public MakeCourseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public void setFunctionListener(MakeCourseListener listener) {
        this.functionListener = listener;
    }

    /**
     * Puts the given label on the make button and shows the give button only when isFree is true,
     * removing it from the layout otherwise.
     */
    public void setMakeState(String state, boolean isFree) {
        ShapeTextView view = findViewById(R.id.btn_make);
        view.setText(state);
        findViewById(R.id.btn_give).setVisibility(isFree ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close://关闭
                if (functionListener != null)
                    functionListener.onClose();
                break;
            case R.id.btn_follow://关注
                // Acts only after setCollectState has tagged the button and setAnchorData has
                // stored a non-empty userId; the tag value is handed over as the current state.
                if (view.getTag() != null && !TextUtils.isEmpty(userId))
                    functionListener.onFollow((String) view.getTag());
                break;
            case R.id.btn_make://制作
                if (functionListener != null)
                    functionListener.onMake();
                break;
            case R.id.btn_give://赠送
                if (functionListener != null)
                    functionListener.onGive();
                break;
            case R.id.user_icon: {
                // Passes the stored userId as the "id" extra to the anchor details activity, which
                // is addressed by its canonical class name.
                LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", userId});
            }
            break;
        }
    }

    /**
     * "1" shows the followed label, and any other value, including null, shows the follow label;
     * the raw value is kept as the button tag for onClick.
     */
    public void setCollectState(String attention) {
        ShapeTextView view = findViewById(R.id.btn_follow);
        view.setText("1".equals(attention) ? "已关注" : "关注");
        view.setTag(attention);
    }

    public MakeCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    @SuppressLint("WrongViewCast")
    public MakeCourseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before any findViewById, since every lookup below searches the
        // inflated children.
        inflate(context, R.layout.view_anchor_video_controller, this);
        // Sizes the spacer view to the status bar height so the controls sit below it.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_make).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.btn_follow).setOnClickListener(this);
        findViewById(R.id.btn_give).setOnClickListener(this);
    }


    /**
     * anchorData must be non-null, and getMaster is called with equals, so it must not return
     * null. Example: course type "2" with master "1" yields two pills, "2" then "3".
     */
    public void setAnchorData(String userId, CourseAnchorData anchorData) {
        this.userId = userId;
        // Free-form labels go to the flexbox as white chips, separate from the coloured pills
        // built next.
        setTeacherTags(anchorData.getLabel());
        List<TeacherTag> tags = new ArrayList<>();
        tags.add(new TeacherTag(anchorData.getCourse_type()));
        if (anchorData.getMaster().equals("1"))
            tags.add(new TeacherTag("3"));
        setTags(tags);
        ((TextView) findViewById(R.id.view_tv_title)).setText(anchorData.getTrue_name());
        ((TextView) findViewById(R.id.view_tv_singture)).setText(anchorData.getCollege() + "  教龄 " + anchorData.getExperience());
        ((TextView) findViewById(R.id.view_item_course_title)).setText(anchorData.getCourse_title());
        // Reuses the follow-state logic so the button label and tag match the loaded data.
        setCollectState(anchorData.getAttention());
        ImageView view = findViewById(R.id.user_icon);
        ImageLoader2.getInstance().loadUserHead(view, anchorData.getAvatar());
    }

    /**
     * Each tag becomes a rounded pill TextView whose text, stroke and fill colours come from the
     * TeacherTag; those colour strings must be parseable by Color.parseColor, which throws
     * otherwise.
     */
    public void setTags(List<TeacherTag> tags) {
        LinearLayout containerView = findViewById(R.id.view_ll_tags);
        if (containerView != null) {
            int item_bg_radius = ScreenUtils.getInstance().dpToPx(15);
            int verticalPadding = ScreenUtils.getInstance().dpToPx(1);
            int horizontalPadding = ScreenUtils.getInstance().dpToPx(8);

            // Clears old pills first, so a null list leaves the row empty rather than stale.
            containerView.removeAllViews();
            if (tags == null) return;
            // A single wrap-content params object is shared by every pill, which works because
            // each one gets the same 8dp left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            for (int i = 0; i < tags.size(); i++) {
                TeacherTag item = tags.get(i);
                TextView text = new TextView(getContext());
                text.setText(item.getTitle());
                text.setVisibility(VISIBLE);
                text.setBackground(null);
                text.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

                layoutParams.setMargins(horizontalPadding, 0, 0, 0);
                text.setLayoutParams(layoutParams);

                text.setTextColor(Color.parseColor(item.getText_color()));
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(ScreenUtils.getInstance().dpToPx(1), Color.parseColor(item.getStroke_color()));
                // The eight values are the x and y radii of the four corners, all 15dp, giving a
                // fully rounded pill.
                drawable.setCornerRadii(new float[]{item_bg_radius, item_bg_radius, item_bg_radius, item_bg_radius, item_bg_radius, item_bg_radius, item_bg_radius, item_bg_radius});
                drawable.setColor(Color.parseColor(item.getBack_color()));
                text.setBackground(drawable);
                containerView.addView(text, layoutParams);
            }
        }
    }
    /**
     * Rebuilds the flexbox from scratch on each call; a null list just empties it.
     */
    public void setTeacherTags(List<String> labels) {
        FlexboxLayout flexboxLayout = findViewById(R.id.user_flags);
        if (flexboxLayout != null) {
            flexboxLayout.removeAllViews();
            if (labels != null) {
                for (int i = 0; i < labels.size(); i++) {
                    TextView tv_tag = new TextView(getContext());
                    tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tv_tag.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_tag.setText(labels.get(i));
                    tv_tag.setIncludeFontPadding(false);
                    tv_tag.setGravity(Gravity.CENTER);
                    // setBackground needs API 16, so on older devices the chips appear without the
                    // tag background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv_tag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_text_tag_item));
                    }
                    flexboxLayout.addView(tv_tag);
                }
            }
        }
    }
}
