/*
 * Shows the score pages of one course as a swipeable image pager. onCreate reads the course id,
 * builds the views and has CourseMusicPresenter load the course; the presenter reports back
 * through showLoadingView, showCourseMusic or showErrorView. showCourseMusic fills the shared
 * papers list with one image URL per MusicCourseInfo. CoursePagerAdapter sizes itself from that
 * list and loads a page's image with Glide only when the page becomes primary. The buttons and the
 * page-change listener move through the pages and keep the "current/total" label in step.
 */
package com.android.audiolive.teacher.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.view.ImagePreviewPager;
import com.android.audiolive.view.PinchImageViewPager;
import com.android.comlib.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import app.util2.ToastUtils;
import app.dialog2.RoundOutlineProvider;
import app.upload.contract.MusicCourseContract;
import app.course.presenter.CourseMusicPresenter;

import java.util.ArrayList;
import java.util.List;

public class ViewCourseMusicActivity extends TopBaseActivity implements MusicCourseContract.MusicCourseView {
    public PinchImageViewPager viewPager;// 讲义/教程 浏览
    public CoursePagerAdapter pagerAdapter;// 讲义/教程 浏览
    /**
     * Image URLs, one per page; the adapter reads its count and URLs from here, and onDestroy sets
     * it to null.
     */
    public List<String> papers = new ArrayList<>();
    public TextView indexView;//索引显示
    public CourseMusicPresenter coursePresenter;    //课程Presenter

    public String courseId;//课程ID

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_course);

        courseId = getIntent().getStringExtra("course_id");
        // A missing or empty id ends the activity before any view or presenter is set up, so
        // onDestroy has to handle null fields.
        if (TextUtils.isEmpty(courseId)) {
            ToastUtils.show("课程ID为空");
            finish();
            return;
        }

        setCenterWindowNarrow();

        initViews();

        //数据加载
        coursePresenter = new CourseMusicPresenter();
        coursePresenter.onAttach(this);
        coursePresenter.loadMusicCourse(courseId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != coursePresenter) {
            coursePresenter.onDetach();
            coursePresenter = null;
        }
        if (null != papers) {
            papers.clear();
            papers = null;
        }
        if (null != viewPager) {
            viewPager.removeAllViews();
        }

        // With papers now null, getCount returns 0, so this notify leaves the pager with no pages.
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        finish();
                        break;

                    case R.id.btn_last:
                        // Steps back only when not already on the first page, index 0.
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                        break;

                    case R.id.btn_next:
                        if (viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_close).setOnClickListener(clickListener);
        findViewById(R.id.btn_last).setOnClickListener(clickListener);
        findViewById(R.id.btn_next).setOnClickListener(clickListener);

        indexView = findViewById(R.id.tv_index);
        viewPager = findViewById(R.id.view_pager);
        // 裁剪显示视图圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(10.0F)));
        }

        // 初始化适配器
        pagerAdapter = new CoursePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based but shown one-based: position 2 of five papers reads
                // "3/5".
                indexView.setText((position + 1) + "/" + papers.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOffscreenPageLimit(1);

        FrameLayout contentView = findViewById(R.id.image_parent);
        LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Integer division runs first: a 1920-pixel screen gives 1920 / 7 = 274, then 274 * 5 =
        // 1370 pixels, about five sevenths of the height.
        contentParam.height = ScreenUtils.getInstance().getScreenHeight() / 7 * 5;
        contentView.setLayoutParams(contentParam);
    }

    @Override
    public void showCourseMusic(List<MusicCourseInfo> data) {
        // Presenter results that arrive after finish() are dropped.
        if (!this.isFinishing()) {
            closeProgressDialog();

            findViewById(R.id.root_view).setVisibility(View.VISIBLE);

            if (null != pagerAdapter) {
                // Recreated if onDestroy has already set it to null.
                if (papers == null) {
                    papers = new ArrayList<>();
                }
                papers.clear();
                // Each course entry contributes its paper URL, in the order delivered; the old
                // list is replaced, not appended to.
                for (MusicCourseInfo info : data) {
                    papers.add(info.getPaper());
                }
                pagerAdapter.notifyDataSetChanged();
                if (null != indexView) {
                    // Resets the label to the first page; onPageSelected updates it as the user
                    // swipes.
                    indexView.setText("1/" + pagerAdapter.getCount());
                }
            }
        }
    }

    @Override
    public void showErrorView(String code, String msg) {
        // Any load error is shown as a toast and closes the activity, since there is nothing to
        // display.
        if (!this.isFinishing()) {
            closeProgressDialog();
            ToastUtils.show(msg);
            finish();
        }
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("获取乐谱中,请稍后...");
    }

    @Override
    public void complete() {

    }

    // 讲义内容适配器
    public class CoursePagerAdapter extends PagerAdapter {

        public CoursePagerAdapter() {
        }

        /**
         * Releases the page's image and loading animation before detaching it, so pages that leave
         * the pager drop their bitmaps.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImagePreviewPager) {
                ImagePreviewPager pager = (ImagePreviewPager) object;
                pager.release();
            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Zero while papers is null, which happens after onDestroy.
            return papers == null ? 0 : papers.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are created empty; their image is loaded later, in setPrimaryItem.
            ImagePreviewPager pager = new ImagePreviewPager(ViewCourseMusicActivity.this);
            container.addView(pager);
            return pager;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager pager = (ImagePreviewPager) object;
                // The loading indicator stays up until Glide delivers a bitmap; the overridden
                // setResource below hides it.
                pager.showLoading();

                String url = papers.get(position);
                // The request is bound to the container's context and caches both source and
                // decoded data on disk; the placeholder shows until the bitmap arrives.
                Glide.with(container.getContext())
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.ic_default_item_cover)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new BitmapImageViewTarget(pager.getImageView()) {
                            @Override
                            public void setResource(@Nullable Bitmap resource) {
                                super.setResource(resource);
                                pager.hideLoading();
                            }
                        });

                viewPager.setMainPinchImageView(pager.getImageView());
            }
        }
    }
}
