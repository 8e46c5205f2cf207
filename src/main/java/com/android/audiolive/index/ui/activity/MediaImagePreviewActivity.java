/*
 * Shows one image, or a list of images, full screen in a swipeable pager, with a "current/total"
 * label. getIntentParams reads either a single path from the "image" extra or a JSON string array
 * from "images", plus a start position. It is run from onCreate and again from onNewIntent.
 * PreviewPagerAdapter creates empty page views and loads each image with Glide only when its page
 * becomes the primary item. That page's image view is then handed to the pinch pager for zooming.
 * The static start method builds the multi-image intent that getIntentParams parses.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.view.ImagePreviewPager;
import com.android.audiolive.view.PinchImageViewPager;
import com.android.comlib.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util2.AppUtils;
import app.util2.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

/**********
 *
 * 显示单张图，或者多张图
 *
 ***********/

public class MediaImagePreviewActivity extends BaseActivity {

    public PinchImageViewPager viewPager; //图片view

    public List<String> imageList; //图片列表

    public PreviewPagerAdapter adapter;

    public TextView indexText; //当前序号

    public int position; //当前下标

    @Override
    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The status-bar spacer view is set to the status bar's height so the header sits just
        // below it.
        findViewById(R.id.activity_view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        indexText = (TextView) findViewById(R.id.tv_index_num);
        viewPager = (PinchImageViewPager) findViewById(R.id.view_pager);
        adapter = new PreviewPagerAdapter();
        // A limit of 1 keeps only the neighbouring pages, so at most three image pages exist at
        // once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(indexText!=null){
                    String totalNum = imageList.size() + "";
                    // Positions are 0-based, so page 0 of 4 shows "1/4".
                    indexText.setText(position + 1 +"/" + totalNum );
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initData() {

    }

    private void getIntentParams(Intent intent) {
        // A null intent has nothing to show, so the screen closes with an error toast.
        if (intent == null) {
            ToastUtils.showToast("参数错误");
            finish();
            return;
        }
        // Without the adapter set up by initViews, nothing can be shown, so parsing stops.
        if (adapter == null) {
            return;
        }
        // The old list is emptied and the pager notified before a new list is built, so an intent
        // arriving through onNewIntent does not briefly page through the previous images.
        if(imageList!=null){
            imageList.clear();
        }
        adapter.notifyDataSetChanged();
        // A non-empty "image" wins. "images" is read only when it is absent or empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("image"))) { //单张图片查看。
            imageList = new ArrayList<>();
            imageList.add(intent.getStringExtra("image"));
        } else {
            String images = intent.getStringExtra("images");
            try {
                imageList = (List) new Gson().fromJson(images, new TypeToken<List<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
                ToastUtils.showToast("多张图片路径格式不合法");
                finish();
                return;
            }
        }
        position = AppUtils.getInstance().toInt(intent.getStringExtra("position"));
        adapter.notifyDataSetChanged();
        // A position past either end falls back to the first image. Example: position "5" with 3
        // images becomes 0 and shows "1/3".
        if(position<0 || position>imageList.size()-1){
            position = 0 ;
        }
        viewPager.setCurrentItem(position,false);
        indexText.setText(position+1 + "/" + imageList.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        getIntentParams(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached and dropped, so it keeps no reference to this activity after
        // destruction.
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
        if(imageList!=null){
            imageList.clear();
            imageList = null;
        }
        if(viewPager!=null){
            viewPager.removeAllViews();
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent);
    }

    //通过intent跳转查看图片列表
    public static void start(Context context, ArrayList<String> images, int index) {
        // Example: images [a, b, c] with index 1 become the extras images=["a","b","c"] and
        // position="1". The screen then opens on b, labelled "2/3".
        Intent intent = new Intent(context, MediaImagePreviewActivity.class);
        String json = new Gson().toJson(images);
        intent.putExtra("images",json);
        intent.putExtra("position", AppUtils.getInstance().intToString(index));
        context.startActivity(intent);
    }

    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList==null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page starts as an empty ImagePreviewPager. Its image is loaded later in
         * setPrimaryItem, not here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImagePreviewPager imagePreviewPager = new ImagePreviewPager(MediaImagePreviewActivity.this);
            container.addView(imagePreviewPager);
            return imagePreviewPager;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImagePreviewPager) {
                ImagePreviewPager imagePreviewPager = (ImagePreviewPager) object;
                // Lets the page release what it holds before it leaves the container.
                imagePreviewPager.release();
            }
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager imagePreviewPager = (ImagePreviewPager) object;
                // The loading view stays visible until Glide delivers the bitmap in setResource
                // below.
                imagePreviewPager.showLoading();
                final String image = imageList.get(position);
                Glide.with(container.getContext()).asBitmap().load(image)
                        .placeholder(R.drawable.ic_default_item_cover).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new BitmapImageViewTarget(imagePreviewPager.getImageView()) {
                    @Override
                    public void setResource(Bitmap resource) {
                        super.setResource(resource);
                        imagePreviewPager.hideLoading();
                    }
                });
                // The pinch pager is told which image view is on screen, so zoom gestures act on
                // the current page.
                getPinchViewPager(MediaImagePreviewActivity.this).setMainPinchImageView(imagePreviewPager.getImageView());
            }
        }
    }

    public static PinchImageViewPager getPinchViewPager(MediaImagePreviewActivity activity) {
        return activity.viewPager;
    }

    public static List getImageList(MediaImagePreviewActivity activity) {
        return activity.imageList;
    }

    public static TextView getIndexText(MediaImagePreviewActivity activity) {
        return activity.indexText;
    }
}
