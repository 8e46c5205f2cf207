/*
 * Shows a vertically swiped list of course pages, one AnchorCoursePager per MediaInfo copied from
 * the shared PlayListManager media list, and passes activity events to the page that is current.
 * parseIntent loads the list and reads the start position and course type from the intent.
 * PageAdapter then builds pages on demand and records them by position in pageFragments, which is
 * the map dispatchAction uses to call each page's lifecycle methods. A page change stops the
 * outgoing page and starts the incoming one, either at once or through a delayed PageSwitchTask on
 * the activity handler. Back presses and activity results also go to the current page.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.VerticalViewPager;

import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.dialog2.CustomPagerAdapter;
import app.base.BasePager;
import app.base.RxBasePresenter;
import app.manager.PlayListManager;
import app.student.course.AnchorCoursePager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalAnchorVideoAvtivity extends BaseActivity<RxBasePresenter> {

    /**
     * Action codes read only by dispatchAction, each mapped to one BasePager callback.
     */
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_START = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_PAUSE = 4;
    public static final int ACTION_STOP = 5;
    public static final int ACTION_REPLAY = 6;
    public static final int ACTION_DESTROY = 7;
    public VerticalViewPager viewPager;
    public PageAdapter pageAdapter;
    public List<MediaInfo> videoList;
    /**
     * Index into videoList of the active page, used to target lifecycle dispatch, back handling
     * and activity results.
     */
    public int currentPosition;
    public int videoCount;
    public int page;
    public PageSwitchTask pageSwitchTask;
    /**
     * Keyed by adapter position. instantiateItem fills it and destroyItem empties it, so it only
     * holds pages the pager still keeps. With an offscreen limit of 1 that is at most the current
     * page plus one on each side.
     */
    public Map<Integer, BasePager> pageFragments = new HashMap<>();
    /**
     * Fallback used when the intent carries no course_type.
     */
    public String courseType = "2";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_video_player);
        ScreenUtils.getInstance();
        ScreenUtils.applyScreenStyle(this);
        // parseIntent finishes the activity when pageAdapter is still null, so it depends on
        // initViews having run by this point.
        parseIntent(getIntent());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        pageAdapter = new PageAdapter();
        viewPager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Neighbouring pages are created and stored in pageFragments ahead of time, but a page
        // only gets ACTION_START once it becomes current.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads everything: parseIntent clears the old list and position
        // before reading the new intent.
        parseIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current page is paused; cached neighbours receive no pause or resume.
        dispatchAction(currentPosition, ACTION_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchAction(currentPosition, ACTION_RESUME);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetach();
            mPresenter = null;
        }
        // Only the current page gets ACTION_DESTROY here. The map is then emptied and set to null,
        // so later dispatchAction and adapter calls find no pages.
        dispatchAction(currentPosition, ACTION_DESTROY);
        if (pageFragments != null) {
            pageFragments.clear();
        }
        pageFragments = null;
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
        // With videoList now null, getCount returns 0 and the pager drops its pages.
        if (pageAdapter != null) pageAdapter.notifyDataSetChanged();

        // Resets the shared PlayListManager that parseIntent reads the media list from.
        PlayListManager.getInstance().reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageFragments != null && pageFragments.size() > 0) {
            // Results are forwarded only to the page at currentPosition; any other cached page
            // never sees them.
            BasePager pager = pageFragments.get(currentPosition);
            if (pager != null) pager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The current page can veto leaving: if its onBackPressed returns false, the press is
        // swallowed.
        boolean allowed = isBackAllowed(currentPosition);
        if (allowed) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is routed here; key repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the page's own decision, or true when there is no map, no pages, or no page at this
     * position.
     */
    public boolean isBackAllowed(int position) {
        if (pageFragments != null && pageFragments.size() > 0) {
            BasePager pager = pageFragments.get(position);
            if (pager != null) {
                return pager.onBackPressed();
            }
        }
        return true;
    }

    /**
     * Pages are plain Views rather than Fragments. Each view's id is set to its position so
     * destroyItem can find it again in the container.
     */
    public class PageAdapter extends CustomPagerAdapter {

        @Override
        public int getCount() {
            return videoList == null ? 0 : videoList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            MediaInfo mediaInfo = videoList.get(position);
            if (mediaInfo != null) {
                // 创建页面视图
                AnchorCoursePager pager = new AnchorCoursePager(VerticalAnchorVideoAvtivity.this, mediaInfo, position);
                pager.setCourseType(courseType);
                View pageView = pager.getRootView();
                // destroyItem relies on this id to locate the view it must remove.
                pageView.setId(position);
                if (pageFragments != null)
                    pageFragments.put(position, pager);
                container.addView(pageView);
                return pageView;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                // The destroy action is sent before the page is removed from pageFragments,
                // because dispatchAction looks the page up there.
                dispatchAction(position, ACTION_DESTROY);
                if (pageFragments != null)
                    pageFragments.remove(position);
                View itemView = container.findViewById(position);
                container.removeView(itemView);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the item key, so identity comparison
            // is enough.
            return view == object;
        }
    }

    public VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // videoCount - 1 is logged as the last valid index; for 5 videos it prints 4.
            Logger.debug("BaseActivity", "onPageSelected-->position:" + position + ",lastPosition:" + (videoCount - 1));
            // The stop is addressed by the old currentPosition, so it has to run before the
            // assignment below. The new page already exists in the cache, so it is started with no
            // delay.
            dispatchAction(currentPosition, ACTION_STOP);
            if (currentPosition != position) {
                postAction(0, position);
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.debug("BaseActivity", "onPageScrollStateChanged-->state:" + state);
        }
    };

    /**
     * Copies the manager's items into a new list, so clearing videoList in onDestroy does not
     * empty the manager's own list. pageAdapter must already exist.
     */
    private void loadVideoList() {
        videoList = new ArrayList<>();
        List<MediaInfo> mediaInfo = PlayListManager.getInstance().getMediaList();
        for (int i = 0; i < mediaInfo.size(); i++) {
            videoList.add(mediaInfo.get(i));
        }
        videoCount = videoList.size();
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the pages and returns the position to 0, so a new intent starts from a clean pager.
     */
    private void clearVideoList() {
        if (videoList != null) videoList.clear();
        videoCount = 0;
        pageAdapter.notifyDataSetChanged();
        currentPosition = 0;
    }


    /**
     * With a non-empty media list, the flow is: clear, read position and course_type, reload,
     * jump, then post a delayed start. For example, position "3" with 5 items calls
     * setCurrentItem(3) and starts page 3 after 200 ms. Position 0 skips setCurrentItem.
     * dispatchAction ignores pages not yet in pageFragments, so the start is delayed rather than
     * sent right after notifyDataSetChanged.
     */
    private void parseIntent(Intent intent) {
        // A null or empty shared media list shows a toast and closes the screen.
        if (PlayListManager.getInstance().getMediaList() != null && PlayListManager.getInstance().getMediaList().size() > 0) {
            if (intent == null || pageAdapter == null) {
                ToastUtils.showToast("找不到播放的资源或入参错误");
                finish();
                return;
            }
            clearVideoList();
            currentPosition = AppUtils.getInstance().parseInt(intent.getStringExtra("position"));
            courseType = intent.getStringExtra("course_type");
            if (TextUtils.isEmpty(courseType)) {
                courseType = "2";
            }
            loadVideoList();
            Logger.debug("BaseActivity", "paseIntent-->mCurrentPosition:" + currentPosition + ",mPage:" + page + ",mVideoListSize:" + videoCount);
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition);
            }
            postAction(200, currentPosition);
        } else {
            ToastUtils.showToast("缺少视频数据");
            finish();
        }
    }

    /**
     * Does nothing when the position has no instantiated page or the action code is not one of the
     * seven constants.
     */
    public void dispatchAction(int position, int action) {
        if (pageFragments != null && pageFragments.size() > 0) {
            BasePager baseFragment = pageFragments.get(position);
            if (baseFragment != null) {
                switch (action) {
                    case ACTION_CREATE:
                        baseFragment.onCreate();
                        break;
                    case ACTION_START:
                        baseFragment.onStart();
                        break;
                    case ACTION_RESUME:
                        baseFragment.onResume();
                        break;
                    case ACTION_PAUSE:
                        baseFragment.onPause();
                        break;
                    case ACTION_STOP:
                        baseFragment.onStop();
                        break;
                    case ACTION_REPLAY:
                        baseFragment.onRePlay();
                        break;
                    case ACTION_DESTROY:
                        baseFragment.onDestroy();
                        break;
                }
            }
        }
    }

    /**
     * A single instance is reused by postAction and repointed with setPosition. run only starts
     * the page if the user has not moved away during the delay.
     */
    public class PageSwitchTask implements Runnable {

        public int position;

        public PageSwitchTask() {
        }

        public PageSwitchTask(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (position == currentPosition) {
                dispatchAction(currentPosition, ACTION_START);
            }
        }
    }

    /**
     * Every pending callback and message on the handler from getHandler is removed first, so only
     * the latest start request survives. A delay of zero or less dispatches synchronously;
     * otherwise the task is posted for uptimeMillis() + delay, which amounts to a post with that
     * delay.
     */
    public void postAction(long delay, int position) {
        getHandler().removeMessages(0);
        getHandler().removeCallbacksAndMessages(null);
        if (delay <= 0) {
            dispatchAction(position, ACTION_START);
        } else {
            if (pageSwitchTask == null) {
                pageSwitchTask = new PageSwitchTask();
            }
            pageSwitchTask.setPosition(position);
            getHandler().postAtTime(pageSwitchTask, SystemClock.uptimeMillis() + delay);
        }
    }
}
