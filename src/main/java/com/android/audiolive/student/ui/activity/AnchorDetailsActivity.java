/*
 * Shows a teacher's profile page. parseIntent reads the teacher id and asks the presenter to load
 * the profile, and showUserInfo hands the result to bindAnchorInfo, which fills the header,
 * rating, online state, labels, image banner, mini-course list and certificate list. The loaded
 * AnchorInfo is stored as the tag of the share button, and the share and booking click handlers
 * read it back from there, so those actions do nothing until a load has succeeded. The follow
 * state lives in the follow button's tag, and banner autoplay follows the resume, pause and
 * destroy lifecycle.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.android.audiolive.index.ui.activity.MediaImagePreviewActivity;
import com.android.audiolive.molde.GlideImageLoader;
import com.android.audiolive.student.adapter.CertificatesAdapter;
import com.android.audiolive.student.adapter.MiniCourseMicrosAdapter;
import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.TeacherInfo;
import com.android.audiolive.view.RatingBarView;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import app.callback.ShareCallback;
import app.config2.ApiConfig;
import app.decoration.FirstItemOffsetDecoration;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.contract.DataContract;
import app.ui.dialog.ShareDialog;
import app.upload.contract.TeacherInfoContract;
import app.course.presenter.TeacherInfoPresenterImpl;
import app.student.dialog.CourseCardDialog;

import java.util.ArrayList;
import java.util.List;

public class AnchorDetailsActivity extends BaseActivity<TeacherInfoPresenterImpl> implements TeacherInfoContract.TeacherInfoView {
    /**
     * Created in initViews and driven by the lifecycle methods, which stop autoplay on pause and
     * destroy and restart it on resume; each use is null-checked.
     */
    public Banner bannerView;
    /**
     * Built empty in initViews; its data is replaced with the teacher's mini-courses on each
     * successful profile load.
     */
    public MiniCourseMicrosAdapter courseAdapter;
    /**
     * Set by parseIntent from the "id" extra and reused by retry, follow, booking, the course list
     * and the appraisal page, so every action targets the teacher currently loaded.
     */
    public String anchorId;
    /**
     * Placeholder name passed to the course list screen; it is replaced by the teacher's real name
     * only when a loaded profile has a teacher object.
     */
    public String teacherName="老师";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_details);
        // The presenter must be created and attached before parseIntent runs, because parseIntent
        // calls loadAnchorInfo on it straight away and would otherwise hit a null presenter.
        mPresenter = new TeacherInfoPresenterImpl();
        mPresenter.onAttach(this);
        parseIntent(getIntent());
    }


    /**
     * Handed to shareAndNotify for platform shares; only the error and cancel events produce a
     * toast, while start and result are ignored.
     */
    public ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onStart(SHARE_MEDIA snsPlatform) {

        }

        @Override
        public void onResult(SHARE_MEDIA snsPlatform) {

        }

        @Override
        public void onError(SHARE_MEDIA snsPlatform, Throwable e) {
            ToastUtils.showToast("分享失败：" + e.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA snsPlatform) {
            ToastUtils.showToast("取消分享");
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void onRetry() {
        // Reloads with the id already stored, so a retry after a failed load asks for the same
        // teacher.
        super.onRetry();
        if (mPresenter != null) {
            mPresenter.loadAnchorInfo(anchorId);
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {


        // A single listener serves every header button and dispatches on the clicked view's id.
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;

                    case R.id.btn_collect:
                        // The tag is null until bindAnchorInfo stores the follow state, so clicks
                        // before the first load, or after a load with no state, are ignored.
                        if (v.getTag() != null) {
                            final String isFollow = (String) v.getTag();
                            showProgressDialog("1".equals(isFollow) ? "取消关注中..." : "关注老师中...");
                            // The tag "1" means already followed, so the request sends "0" to
                            // unfollow; any other tag sends "1". For example tag "1" shows the
                            // unfollow message and requests "0".
                            AppSessionManager.getInstance().fetchAnswer(anchorId, "1".equals(isFollow) ? "0" : "1",
                                    new DataContract.Callback() {
                                        @Override
                                        public void onError(String code, String e) {
                                            // The activity may close while the request is running;
                                            // the guard keeps the dialog and toast from being used
                                            // on a finishing screen.
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                ToastUtils.showToast(e);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(Object data) {
                                            if (!isFinishing()) {
                                                closeProgressDialog();
                                                // The callback's data is treated as the new state
                                                // string and becomes both the new tag and the new
                                                // label.
                                                String state = (String) data;
                                                updateFollowButton(state);
                                            }
                                        }
                                    });
                        }
                        break;

                    case R.id.btn_make: {
                        // Booking reads the profile from the share button's tag, so it needs both
                        // a finished load and a teacher object, otherwise the click does nothing.
                        final AnchorInfo anchorInfo = (AnchorInfo) findViewById(R.id.btn_share).getTag();
                        final TeacherInfo anchor = anchorInfo != null ? anchorInfo.getTeacher() : null;
                        if (anchorInfo != null && anchor != null) {
                            // With a usable voucher the user first picks a card in
                            // CourseCardDialog; otherwise the booking screen opens directly with
                            // the same four extras.
                            if (AppSessionManager.getInstance().hasVoucher(anchorInfo.getCoupons())) {

                                CourseCardDialog.create(AnchorDetailsActivity.this)
                                        .setListener(new CourseCardDialog.CourseCardListener() {
                                            @Override
                                            public void onAction(String cardType) {
                                                Intent intent = new Intent(AnchorDetailsActivity.this, MakeCourseActivity.class);
                                                intent.putExtra("teacher", anchorId);
                                                intent.putExtra("instrument_id", anchor.getInstrument_id());
                                                intent.putExtra("avatar", anchor.getAvatar());
                                                intent.putExtra("nickname", anchor.getTrue_name());

                                                // Only card type "1" adds both coupon values to the
                                                // booking intent; any other choice opens booking
                                                // without coupons.
                                                if ("1".equals(cardType)) {
                                                    intent.putExtra("make_card_z", anchorInfo.getCoupons().getZcourse());
                                                    intent.putExtra("make_card_p", anchorInfo.getCoupons().getPcourse());
                                                }

                                                startActivity(intent);
                                            }
                                        }).show();
                            } else {
                                LiveRouter.startActivityWithExtras(MakeCourseActivity.class.getCanonicalName(),
                                        "teacher", anchorId, "instrument_id", anchor.getInstrument_id(), "avatar", anchor.getAvatar(), "nickname", anchor.getTrue_name());
                            }
                        }
                        break;
                    }

                    case R.id.btn_micro_more:
                        // If the profile has not loaded yet, the list screen receives the default
                        // name instead of the teacher's real name.
                        LiveRouter.startActivityWithExtras(AnchorCoursesActviity.class.getCanonicalName(), "teacher", anchorId, "name", teacherName);
                        break;

                    case R.id.btn_share:
                        if (v.getTag() != null) {
                            // The profile stored by bindAnchorInfo supplies the share link, title
                            // and description.
                            final AnchorInfo anchor = (AnchorInfo) v.getTag();
                            ShareDialog.create(AnchorDetailsActivity.this)
                                    .setItems(null)
                                    .setListener(new ShareDialog.ShareListener() {
                                        @Override
                                        public void onShare(ShareMenuItemInfo info) {
                                            // A menu item without a platform means "copy link":
                                            // the share URL goes to the clipboard instead of a
                                            // platform share.
                                            if (info.getPlatform() == null)
                                            {
                                                AppUtils.getInstance().copyToClipboard(AnchorDetailsActivity.this, anchor.getShareUrl());
                                                ToastUtils.showToast("已复制到粘贴板");
                                            } else {
                                                ShareData data = new ShareData();
                                                data.setDesp(anchor.getShareContent());
                                                data.setTitle(anchor.getShareTitle());
                                                data.setUrl(anchor.getShareUrl());
                                                shareAndNotify(data, info.getPlatform(), shareListener);
                                            }
                                        }
                                    }).show();
                        }
                        break;

                    case R.id.btn_appraise:
                        // The appraisal page URL is the configured base URL with the teacher id
                        // appended as the teacherid query parameter.
                        LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "老师评价", "url", ApiConfig.getInstance().getAppraiseUrl() + "?teacherid=" + anchorId);
                        break;


                }
            }
        };

        findViewById(R.id.btn_make).setOnClickListener(clickListener);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_collect).setOnClickListener(clickListener);
        findViewById(R.id.btn_micro_more).setOnClickListener(clickListener);
        findViewById(R.id.btn_micro_more).setOnClickListener(clickListener);
        findViewById(R.id.btn_share).setOnClickListener(clickListener);
        findViewById(R.id.btn_appraise).setOnClickListener(clickListener);

        // The spacer view is sized to the status bar height so the content below it starts under
        // the status bar.
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal list of mini-courses; the decoration adds a 3dp offset that
        // FirstItemOffsetDecoration applies to the first item.
        recyclerView.addItemDecoration(new FirstItemOffsetDecoration(ScreenUtils.getInstance().dpToPx(3)));
        courseAdapter = new MiniCourseMicrosAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the player only when the clicked item view carries a tag, which is cast to
                // CourseDataItem and passed as "course_data".
                if (view.getTag() != null) {
                    CourseDataItem microInfo = (CourseDataItem) view.getTag();
                    Intent intent = new Intent(getContext(), OnlineCoursePlayerActivity.class);
                    intent.putExtra("course_data", microInfo);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(courseAdapter);

        FrameLayout userInfoView = (FrameLayout) findViewById(R.id.user_info_layout);
        int screenWidth = ScreenUtils.getInstance().getScreenWidth();
        // The header is full screen width and 66dp shorter than that. For example a 1080px screen
        // at density 3 gives 1080 - 198 = 882px high.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userInfoView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth - ScreenUtils.getInstance().dpToPx(66);
        userInfoView.setLayoutParams(layoutParams);

        bannerView = (Banner) findViewById(R.id.banner);
        bannerView.setBannerAnimation(Transformer.Default);
        // Banner pages advance every 5000 ms while autoplay runs.
        bannerView.setImageLoader(new GlideImageLoader()).setDelayTime(5000);
        bannerView.setIndicatorGravity(6);
    }

    @Override
    public void complete() {

    }

    @Override
    public void onDestroy() {
        // Autoplay is stopped here as well as in onPause so the banner's timer does not keep
        // running for a destroyed screen.
        super.onDestroy();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new intent's id replaces the old one and the profile is
        // reloaded; a missing id closes the screen.
        parseIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void showErrorView(String code, String error) {
        // Error reports after the screen starts finishing are dropped; otherwise the loading
        // dialog from showLoadingView is closed before the message is shown.
        if (!isFinishing()) {
            closeProgressDialog();
            super.showErrorMessage(error);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // Besides the base loading view, a progress dialog is shown; showUserInfo or showErrorView
        // closes it.
        showProgressDialog("加载中，请稍后...");
    }

    @Override
    public void showUserInfo(AnchorInfo baseInfo) {
        // Entry point for a loaded profile: the dialog and loading view are cleared before
        // binding, and results arriving while finishing are ignored.
        if (!isFinishing()) {
            closeProgressDialog();
            super.hideLoadingView();
            bindAnchorInfo(baseInfo);
        }
    }


    @Override
    public void showCourseAnchor(CourseAnchorData anchorInfo) {

    }


    /**
     * Keeps the button's tag and label in step: "1" shows the unfollow label, and any other value,
     * null included, shows the follow label.
     */
    private void updateFollowButton(String state) {
        ShapeTextView followTextView = (ShapeTextView) findViewById(R.id.btn_collect);
        followTextView.setTag(state);
        followTextView.setText("1".equals(state) ? "取消关注" : "关注");
    }

    /**
     * A missing or empty "id" extra shows a toast and finishes without calling the presenter, so
     * no load starts for a blank id.
     */
    private void parseIntent(Intent intent) {
        anchorId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(anchorId)) {
            ToastUtils.showToast("缺少用户ID");
            finish();
            return;
        }
        mPresenter.loadAnchorInfo(anchorId);
    }


    /**
     * Fills every profile view from one AnchorInfo and may run again on reload or retry, so each
     * section either resets or replaces its previous content.
     */
    private void bindAnchorInfo(final AnchorInfo baseInfo) {
        if(baseInfo.getTeacher() !=null){
              teacherName=baseInfo.getTeacher().getTrue_name();
        }
        // Storing the profile here enables the share and booking handlers, which read it back from
        // this tag.
        findViewById(R.id.btn_share).setTag(baseInfo);
        updateFollowButton(baseInfo.getIs_attention());
        FlexboxLayout flagsGroup = (FlexboxLayout) findViewById(R.id.user_flags);
        // Clears labels from a previous bind so a reload does not add them twice.
        flagsGroup.removeAllViews();

        if (baseInfo.getTeacher() != null) {
            TeacherInfo userInfo = baseInfo.getTeacher();
            ((TextView) findViewById(R.id.record_school)).setText(userInfo.getCollege());
            ((TextView) findViewById(R.id.record_teach)).setText(userInfo.getExtension());


            ((TextView) findViewById(R.id.tv_nickname)).setText(userInfo.getTrue_name());

            ((TextView) findViewById(R.id.tv_singture)).setText(userInfo.getSignature());

            // A null course list counts as 0; otherwise the list size is shown, so four courses
            // display "4".
            int  videoCount=baseInfo.getVclasses() == null ? 0 : baseInfo.getVclasses().size()<=0?0: baseInfo.getVclasses().size();
            ((TextView) findViewById(R.id.course_video_nums)).setText(videoCount + "");
            ((TextView) findViewById(R.id.follow_nums)).setText(Html.fromHtml("<font COLOR='#47BBB0'>" + userInfo.getAttentions() + "</font> 位同学关注该老师"));

            final ShapeTextView stateTextView = (ShapeTextView) findViewById(R.id.view_state);
            if (baseInfo.getTeacher() != null) {
                ((ShapeTextView) findViewById(R.id.view_state)).setVisibility(View.VISIBLE);
                float stars = AppUtils.getInstance().parseFloat(baseInfo.getTeacher().getRemark_stars());
                // The star string is parsed to a float; rounding up gives the number of stars
                // drawn and truncating gives the number filled. For example 4.3 draws 5 stars and
                // fills 4.
                int totalStars = (int) Math.ceil(stars);

                RatingBarView ratingBar =((RatingBarView) findViewById(R.id.rating_star));
                ImageView levelImage = (ImageView) findViewById(R.id.ic_course_grade);

                // Type "1" teachers show a level badge and no stars; other teachers show no badge
                // and the computed rating.
                if ("1".equals(baseInfo.getTeacher().getType())) {
                    levelImage.setImageResource(R.drawable.ic_level_zhuke);
                    ratingBar.setRatingCount(0);
                    ratingBar.setSelectedCount(0);
                }else{
                    // Resource id 0 clears any badge left from an earlier bind.
                    levelImage.setImageResource(0);
                    ratingBar.setRatingCount(totalStars);
                    ratingBar.setSelectedCount((int)stars);
                }

                Drawable drawable;
                // Online "1" shows online with a green dot, "2" shows offline with a gray dot, and
                // any other value, null included, shows bookable with a red dot.
                if ("1".equals(baseInfo.getTeacher().getOnline())) {
                    stateTextView.setText("在线");
                    drawable = getResources().getDrawable(R.drawable.arice_dot_green);
                } else if ("2".equals(baseInfo.getTeacher().getOnline())) {
                    drawable = getResources().getDrawable(R.drawable.arice_dot_gray);
                    stateTextView.setText("不在线");
                } else {
                    drawable = getResources().getDrawable(R.drawable.arice_dot_red);
                    stateTextView.setText("可预约");
                }
                stateTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.arice_dot_gray);
                stateTextView.setText("不在线");
                stateTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }


            // One tag view is built per label at 14dp in light gray; the tag background is applied
            // only on API 16 and above, where setBackground exists.
            if (null != userInfo.getLabel() && userInfo.getLabel().size() > 0) {
                for (int i = 0; i < userInfo.getLabel().size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(Color.parseColor("#D1D1D1"));
                    textView.setText(userInfo.getLabel().get(i));
                    textView.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_text_tag_solid_item));
                    }
                    flagsGroup.addView(textView);
                }
            }
        }

        // A null image list is replaced by an empty list before being passed to the banner.
        bannerView.update(baseInfo.getImages() == null ? new ArrayList() : baseInfo.getImages());

        if (courseAdapter != null) {
            // The adapter receives the course list as delivered, which may be null.
            courseAdapter.setNewData(baseInfo.getVclasses());
        }

        // The certificate list is set up only when certificates are present; a new adapter is
        // built on every bind, and nested scrolling is turned off so the list moves with the page.
        if (baseInfo.getCertificates() != null) {
            final RecyclerView honourRecyclerView = (RecyclerView) findViewById(R.id.user_honour);
            honourRecyclerView.setLayoutManager(new IndexLinLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            honourRecyclerView.setNestedScrollingEnabled(false);
            final CertificatesAdapter adapter = new CertificatesAdapter(null);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping a certificate opens the image preview with the whole certificate
                    // list and the tapped position as the starting index.
                    List data = adapter.getData();
                    MediaImagePreviewActivity.start(AnchorDetailsActivity.this, (ArrayList) data, position);
                }
            });
            honourRecyclerView.setAdapter(adapter);
            adapter.setNewData(baseInfo.getCertificates());
        }
    }


}
