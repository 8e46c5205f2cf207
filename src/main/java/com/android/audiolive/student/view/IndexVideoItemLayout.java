/*
 * Shows a course card like the teacher card, plus a cover gallery: a large head image over a row
 * of 51dp thumbnails. bindData fills the text, tags and rating, then rebuilds the thumbnail row
 * and shows the first cover. Tapping a thumbnail moves the border highlight to it and loads its
 * cover into the head image. The bind and the click listeners share covers, imageViews and
 * selectedIndex, so a thumbnail's index must match its position in all three.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import app.dialog2.RoundOutlineProvider;
import app.image.ImageLoader2;
import app.util2.AppUtils;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class IndexVideoItemLayout extends FrameLayout {
    public static final String TAG = "IndexRoomItemLayout";

    public IndexVideoItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does nothing until initView has found the head image.
     */
    private void setHeadCover(String imgCover) {
        if (headImage != null) {
            ImageLoader2.getInstance().loadCover2(headImage, imgCover);
        }
    }

    public ImageView headImage;

    public LinearLayout imagesLayout;

    /**
     * Holds thumbnail containers in the same order as covers, so imageViews.get(i) is the
     * thumbnail for covers.get(i).
     */
    public List<View> imageViews;

    /**
     * Index of the thumbnail that has the border. It is reset to 0 whenever a bind has covers.
     */
    public int selectedIndex;

    /**
     * Kept after binding so click listeners can look up the cover for a tapped index.
     */
    public List<String> covers;

    /**
     * Inflates the layout once and caches the views that are reused across binds.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_index_video_layout, this);
        imagesLayout = (LinearLayout) findViewById(R.id.view_images);
        imageViews = new ArrayList<>();
        headImage = (ImageView) findViewById(R.id.view_item_iv_icon);
    }

    public void bindData(MediaInfo dataInfo, String temdefType) {
        TextView viewItemNickname = (TextView) findViewById(R.id.view_item_nickname);
        TextView viewItemCourseTitle = (TextView) findViewById(R.id.view_item_course_title);
        //在线
        TextView roomState = (ShapeTextView) findViewById(R.id.view_state);
        Drawable onlineBackground = null;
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
        roomState.setCompoundDrawablesWithIntrinsicBounds(onlineBackground, null, null, null);

        //价格
        TextView priceTExtView = (TextView) findViewById(R.id.item_price);
        priceTExtView.setText(String.format("%s \u9b54\u8c46/\u8bfe\u65f6", dataInfo.getCourse_fee()));
        // Price is hidden only when the fee string is exactly "0".
        priceTExtView.setVisibility("0".equals(dataInfo.getCourse_fee()) ? View.GONE : View.VISIBLE);
        //课程标题
        viewItemCourseTitle.setText(dataInfo.getCourse_title());
        // Unlike the teacher card, the nickname is plain text: formatted name, college and
        // experience separated by single spaces.
        viewItemNickname.setText(AppUtils.getInstance().formatName(dataInfo.getTrue_name()) + " " + dataInfo.getCollege() + " " + dataInfo.getExperience());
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
        // Example: level 2.2 gives 3 stars with 2 selected. Course type "1" instead shows the
        // grade icon and no stars.
        float mlevel = AppUtils.getInstance().parseFloat(dataInfo.getLevel());
        int totalLevel = (int) Math.ceil(mlevel);//星级向上取整
        Logger.debug(TAG, "setData-->totalLevel:" + totalLevel + ",floatLevel:" + mlevel + ",type:" + dataInfo.getCourse_type());
        if ("1".equals(dataInfo.getCourse_type())) {
            state.setImageResource(R.drawable.ic_level_zhuke);
            ratingStar.setRatingCount(0);
            ratingStar.setSelectedCount(0);
        } else {
            state.setImageResource(0);
            if (mlevel > 0) {
                ratingStar.setRatingCount(totalLevel);
                ratingStar.setSelectedCount((int) mlevel);
            } else {
                ratingStar.setRatingCount(0);
                ratingStar.setSelectedCount(0);
            }
        }

        // The view row and imageViews are cleared together so indexes stay in step with the
        // thumbnails added below.
        if (imagesLayout != null) {
            imagesLayout.removeAllViews();
            imageViews.clear();
            // With no covers the row stays empty, and covers, selectedIndex and the head image
            // keep their earlier values.
            if (dataInfo != null && dataInfo.getCovers() != null && dataInfo.getCovers().size() > 0) {
                covers = dataInfo.getCovers();
                // The first cover starts selected, matching the border given to thumbnail 0 below.
                selectedIndex = 0;
                setHeadCover(dataInfo.getCovers().get(selectedIndex));
                int len = ScreenUtils.getInstance().dpToPx(51f);
                int margin = ScreenUtils.getInstance().dpToPx(5f);
                // One LayoutParams object is shared by all thumbnails: 51dp squares with 5dp
                // margins on the left and right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
                layoutParams.setMargins(margin, 0, margin, 0);
                for (int i = 0; i < covers.size(); i++) {
                    View temAImageView = View.inflate(getContext(), R.layout.item_idnex_user_image_item, null);
                    temAImageView.setLayoutParams(layoutParams);
                    View temBorderView = temAImageView.findViewById(R.id.view_border);
                    ImageView temimageView = (ImageView) temAImageView.findViewById(R.id.item_head_cover);
                    // setOutlineProvider exists only from API 21, so rounded outlines are applied
                    // only on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        temimageView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(5f)));
                    }
                    // Only thumbnail 0 gets the border at first. Resource 0 clears the background
                    // on the others.
                    temBorderView.setBackgroundResource(i == 0 ? R.drawable.index_head_border : 0);
                    // The index is stored as a boxed Integer in the tag and unboxed again when the
                    // thumbnail is tapped.
                    temAImageView.setTag(i);
                    ImageLoader2.getInstance().loadCover2(temimageView, covers.get(i));
                    // 点击缩略图：切换选中边框并更新大图
                    temAImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with selectedIndex 0, tapping thumbnail 2 removes the
                            // border from 0, borders 2, shows covers[2] and stores 2. Tapping the
                            // thumbnail already selected changes nothing.
                            if (v.getTag() != null) {
                                int index = (int) v.getTag();
                                if (selectedIndex != index) {
                                    View view = imageViews.get(selectedIndex);
                                    View temBorderView1 = view.findViewById(R.id.view_border);
                                    temBorderView1.setBackgroundResource(0);
                                    View view2 = imageViews.get(index);
                                    View temBorderView2 = view2.findViewById(R.id.view_border);
                                    temBorderView2.setBackgroundResource(R.drawable.index_head_border);
                                    if (covers != null && covers.size() > 0) {
                                        setHeadCover(covers.get(index));
                                    }
                                }
                                selectedIndex = index;
                            }
                        }
                    });
                    // Added in loop order, so the click handler's imageViews.get(index) returns
                    // this thumbnail.
                    imageViews.add(temAImageView);
                    imagesLayout.addView(temAImageView, layoutParams);
                }

            }
        }
    }

    /**
     * Same pill rendering as the teacher card, but with 8dp padding and margin and 11dp text.
     */
    public void setTags(List<TeacherTag> labels) {
        LinearLayout tagLayout = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (tagLayout != null) {
            int lrp = ScreenUtils.getInstance().dpToPx(15f);
            int tbp = ScreenUtils.getInstance().dpToPx(1f);
            int plp = ScreenUtils.getInstance().dpToPx(8f);
            tagLayout.removeAllViews();
            if (labels == null) return;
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
                rcTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(ScreenUtils.getInstance().dpToPx(1f), Color.parseColor(tagView.getStroke_color()));//设置圆角矩形的边框
                drawable.setCornerRadii(new float[]{lrp, lrp, lrp, lrp, lrp, lrp, lrp, lrp});//设置圆角矩形的左上、右上、右下、左下角的圆角
                drawable.setColor(Color.parseColor(tagView.getBack_color()));//设置圆角矩形的填充颜色
                rcTextView.setBackground(drawable);
                tagLayout.addView(rcTextView, clp);
            }
        }
    }
}
