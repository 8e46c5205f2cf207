/*
 * Fills a teacher card from one MediaInfo in bindData. It sets the recommend marker, a status dot
 * with its label, price, course title, bold name with college, tag pills, a grade icon with star
 * rating, and the first cover. Tags are collected as TeacherTag objects and rendered by setTags
 * into rounded, colored TextViews. Views are looked up on every bind, so a reused card can be
 * rebound with new data.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.bean.TeacherTag;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;

import app.image.ImageLoader2;
import app.util2.AppUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class IndexTeachertemLayout extends FrameLayout {
    public static final String TAG = "IndexTeachertemLayout";

    public IndexTeachertemLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexTeachertemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated once here; bindData only fills the views it contains.
     */
    public IndexTeachertemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_index_teacher_layout, this);
    }

    public void bindData(MediaInfo dataInfo, String temdefType) {
        // Null data leaves the card showing whatever was bound before.
        if (dataInfo == null) return;
        TextView viewItemNickname = (TextView) findViewById(R.id.view_item_nickname);
        TextView viewItemCourseTitle = (TextView) findViewById(R.id.view_item_course_title);

        //在线
        TextView roomState = (ShapeTextView) findViewById(R.id.view_state);

        View mIsRecommend = findViewById(R.id.item_recommend);
        // The recommend marker shows only when the value is exactly "1".
        mIsRecommend.setVisibility("1".equals(dataInfo.getIs_recommand()) ? View.VISIBLE : View.GONE);
        Drawable onlineBackground = null;
        // Online "1" picks the green dot, "2" the gray dot, and any other value, null included,
        // the red dot with the third label. Each branch also sets its own label text.
        if ("1".equals(dataInfo.getOnline())) {
            onlineBackground = getResources().getDrawable(R.drawable.arice_dot_green);
            roomState.setText("\u5728\u7ebf");
        } else if ("2".equals(dataInfo.getOnline())) {
            onlineBackground = getResources().getDrawable(R.drawable.arice_dot_gray);
            roomState.setText("\u4e0d\u5728\u7ebf");
        } else {
            onlineBackground = getResources().getDrawable(R.drawable.arice_dot_red);
            roomState.setText("\u53ef\u9884\u7ea6");
        }
        // The chosen dot is drawn to the left of the label at its intrinsic size.
        roomState.setCompoundDrawablesWithIntrinsicBounds(onlineBackground, null, null, null);

        //价格
        TextView priceTExtView = (TextView) findViewById(R.id.item_price);
        priceTExtView.setText(String.format("%s \u9b54\u8c46/\u8bfe\u65f6", dataInfo.getCourse_fee()));
        // Price is hidden only when the fee string is exactly "0".
        priceTExtView.setVisibility(!"0".equals(dataInfo.getCourse_fee()) ? View.VISIBLE : View.GONE);
        //课程标题
        viewItemCourseTitle.setText(dataInfo.getCourse_title());
        // The name is wrapped in bold tags and parsed as HTML, followed by a space and the plain
        // college text.
        viewItemNickname.setText(AppUtils.getInstance().fromHtml("<font><strong>" + dataInfo.getTrue_name() + "</strong></font> " + dataInfo.getCollege()));
        // The first tag always comes from temdefType. A second tag built from "3" is added only
        // when master equals "1".
        List<TeacherTag> taglist = new ArrayList<>();
        TeacherTag canTag = new TeacherTag(temdefType);
        taglist.add(canTag);
        if ("1".equals(dataInfo.getMaster())) {
            TeacherTag mastertag = new TeacherTag("3");
            taglist.add(mastertag);
        }
        setTags(taglist);
        ImageView state = (ImageView) findViewById(R.id.ic_course_grade);
        RatingBarView ratingStar = (RatingBarView) findViewById(R.id.rating_star);
        // Example: level 3.5 gives 4 stars with 3 selected, because the count rounds up and the
        // selected part truncates. A level of 0 or below shows no stars.
        float mlevel = AppUtils.getInstance().parseFloat(dataInfo.getLevel());
        int totalLevel = (int) Math.ceil(mlevel);//星级向上取整
        Logger.debug(TAG, "setData-->totalLevel:" + totalLevel + ",floatLevel:" + mlevel + ",type:" + dataInfo.getCourse_type());
        // Course type "1" shows the grade icon and hides the stars whatever the level is.
        if ("1".equals(dataInfo.getCourse_type())) {
            state.setImageResource(R.drawable.ic_level_zhuke);
            ratingStar.setRatingCount(0);
            ratingStar.setSelectedCount(0);
        } else {
            // Resource 0 clears any grade icon left over from an earlier bind.
            state.setImageResource(0);
            if (mlevel > 0) {
                ratingStar.setRatingCount(totalLevel);
                ratingStar.setSelectedCount((int) mlevel);
            } else {
                ratingStar.setRatingCount(0);
                ratingStar.setSelectedCount(0);
            }
        }

        ImageView headCover = (ImageView) findViewById(R.id.view_item_iv_icon);
        // Only the first cover is loaded. With no covers, the image keeps whatever it showed
        // before.
        if (dataInfo.getCovers() != null && dataInfo.getCovers().size() > 0) {
            ImageLoader2.getInstance().loadCover2(headCover, dataInfo.getCovers().get(0));
        }
    }

    /**
     * Rebuilds the tag row from scratch on each call, so a null list leaves it empty. If the
     * layout has no tag row, nothing happens.
     */
    public void setTags(List<TeacherTag> labels) {
        LinearLayout tagLayout = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (tagLayout != null) {
            // Corner radius is 15dp, vertical padding 1dp, and horizontal padding and left margin
            // 5dp, all converted to pixels.
            int lrp = ScreenUtils.getInstance().dpToPx(15f);
            int tbp = ScreenUtils.getInstance().dpToPx(1f);
            int plp = ScreenUtils.getInstance().dpToPx(5f);
            tagLayout.removeAllViews();
            if (labels == null) return;
            // One LayoutParams object is shared by every tag pill, so all of them get the same 5dp
            // left margin.
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TeacherTag tagView;
            for (int i = 0; i < labels.size(); i++) {
                tagView = labels.get(i);
                TextView rcTextView = new TextView(getContext());
                rcTextView.setText(tagView.getTitle());
                rcTextView.setVisibility(VISIBLE);
                rcTextView.setBackground(null);
                rcTextView.setPadding(plp, tbp, plp, tbp);
                clp.setMargins(plp, 0, 0, 0);
                rcTextView.setLayoutParams(clp);
                // Color.parseColor throws IllegalArgumentException on a malformed string, so each
                // tag's colors must be parseable.
                rcTextView.setTextColor(Color.parseColor(tagView.getText_color()));
                rcTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(ScreenUtils.getInstance().dpToPx(1f), Color.parseColor(tagView.getStroke_color()));//设置圆角矩形的边框
                // The eight values are x/y radius pairs for the four corners, all the same, which
                // gives a pill shape.
                drawable.setCornerRadii(new float[]{lrp, lrp, lrp, lrp, lrp, lrp, lrp, lrp});//设置圆角矩形的左上、右上、右下、左下角的圆角
                drawable.setColor(Color.parseColor(tagView.getBack_color()));//设置圆角矩形的填充颜色
                rcTextView.setBackground(drawable);
                tagLayout.addView(rcTextView, clp);
            }
        }
    }

}
