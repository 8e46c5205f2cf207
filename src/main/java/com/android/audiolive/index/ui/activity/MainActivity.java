/*
 * Hosts the app's top-level tabs in a pager and routes incoming intents, a pop-up ad and first-run
 * prompts through them. initViews gets the fragment list and tab list from DataFactory and links
 * tab taps to pager pages. Repeated taps on a tab call that fragment's onLazyLoad through
 * refreshFragment. onCreate and onNewIntent both end in parseIntent. parseIntent starts a
 * video-call screen, opens a URL, or selects a tab by a numeric target id. The lesson-count
 * observer is added to CacheDirManager in initViews and removed in onDestroy, and teacher sessions
 * start the call service on create and end the call on destroy.
 */
package com.android.audiolive.index.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.audiolive.AudioApplication;
import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.index.bean.UserStatus;
import com.android.audiolive.index.ui.fragment.IndexCourseFragment;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.index.ui.fragment.IndexReportFragment;
import com.android.audiolive.room.manager.VideoCallManager;
import com.android.audiolive.room.ui.activity.LiveCallInActivity;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.ui.LoginActivity;
import com.android.audiolive.student.bean.RecommendTeacher;
import com.android.audiolive.student.bean.TeacherItem;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.view.MainTabLayout;
import com.android.audiolive.view.NoScrollViewPager;
import com.android.audiolive.view.PublishWindowView;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.bean.AdConfigCache;
import com.android.comlib.manager.LibApplication;

import app.audio.VibrateManager;
import app.cache.sqlite.ApkDownloadManager;
import app.cache.sqlite.SqlLiteCacheManager;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.SpUtils;
import app.util2.StatusBarUtils;
import app.contract.DataContract;
import app.ui.dialog.PermissionApplyDialog;
import app.ui.dialog.PopAdDialog;
import app.call.service.CallManager;
import app.callback.ResultCallback;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.manager.IMManager;
import app.manager.ListenerHub;
import app.manager.LiveRouter;
import app.manager.VersionManager;
import app.start.manager.StartManager;
import app.student.dialog.RecommendTeacherDialog;
import app.student.dialog.TeacherRecommendDialog;

import com.android.comlib.bean.IndexTabMessage;

import app.audio.CacheDirManager;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.List;

/**
 * 整个App的主界面，所有一级页面都在这里管理
 ******/

public class MainActivity extends TopBaseActivity {

    public static final String TAG = "MainActivity";

    /**
     * The pager that holds one page per entry of fragments, in the same order as the tab buttons.
     */
    public NoScrollViewPager viewPager;//主页面的Pager

    public static NoScrollViewPager getViewPager(MainActivity activity) {
        return activity.viewPager;
    }

    public MainTabLayout tabLayout;//主页的tab菜单

    public PublishWindowView publishWindowView; //新增微课全局对象

    //首页的fragment集合
    public List<Fragment> fragments;

    //初始化首页
    private void initViews() {
        // The views must exist before onCreate calls parseIntent, because parseIntent selects tabs
        // through tabLayout and searches fragments.
        viewPager = findViewById(R.id.main_view_pager);
        tabLayout = findViewById(R.id.main_bottom_menu);
        fragments = DataFactory.getInstance().getMainFragments();
        // The limit equals the fragment count, so every tab stays created. refreshFragment and the
        // course-type selection in parseIntent can then call into fragments that are not on
        // screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Registered after fragments is set, because the observer indexes fragments. onDestroy
        // removes it.
        CacheDirManager.getInstance().addObserver(courseCountObserver);
        tabLayout.setRefreshEnable(true);
        tabLayout.setOnTabChangeListene(new MainTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                if (getViewPager(MainActivity.this) != null) {
                    // Passing false switches the page with no scroll animation, so a jump from tab
                    // 0 to tab 3 does not slide past tabs 1 and 2.
                    getViewPager(MainActivity.this).setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabReselected(int position) {
                refreshFragmentOf(MainActivity.this,position);
            }
        });
        // Index 0 is the tab shown first, and also where parseIntent lands when no fragment
        // matches.
        tabLayout.setTabs(DataFactory.getInstance().getMainTabs(), 0);
    }

    //用户退出登录
    public void loginOut() {
        // Clears the not-logged-in flag before leaving, so the login screen opened below is not
        // itself met by the check in onResume.
        LibApplication.getInstance().setUnLogin(false);
        finish();
        Logger.log(TAG, "loginOut-->");
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult-->requestCode:" + requestCode);
        // 198 is the request code given to PermissionApplyDialog in onCreate when permission is
        // missing. If permission is now held, the call is marked connected and the dialog opens
        // again with the same arguments as the already-granted branch in onCreate.
        if (198 == requestCode) {
            if (AppUtils.getInstance().hasPermission(getContext())) {
                CallManager.getInstance().onCallConnected();
                PermissionApplyDialog.create(MainActivity.this).setArgs(1, 199).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While allReady returns false the back key does nothing.
        if (ListenerHub.getInstance().allReady()) {
            // From any tab but the first, back returns to tab 0 and does not exit.
            if (tabLayout != null && viewPager != null && viewPager.getCurrentItem() != 0) {
                tabLayout.selectTab(0, true);
            } else {
                // The activity finishes only when confirmExit returns true. Otherwise the prompt
                // text asks the user to press back again.
                if (AppUtils.getInstance().confirmExit("再按一次退出")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioApplication audioApplication = (AudioApplication) LibApplication.getInstance();
        // Called again in onResume, so the call-message listener is set each time the screen comes
        // back to the front.
        audioApplication.setCallMessageListener();
        VersionManager.getInstance().checkVersion(null, true);
        StatusBarUtils.getInstance().setStatusBarDarkMode(true, MainActivity.this);
        initViews();
        if (AppSessionManager.getInstance().isTeacher()) {
            CallManager.getInstance().startCallService(this);
            //老师第一次进入提醒权限管理
            int requestPermission = SpUtils.getInstance().getInt("sp_permission_requst", 0);
            if (requestPermission == 0) {
                if (AppUtils.getInstance().hasPermission(getContext())) {
                    PermissionApplyDialog.create(MainActivity.this).setArgs(1, 199).show();
                } else {
                    //先需要获取权限
                    PermissionApplyDialog.create(MainActivity.this).setArgs(0, 198).show();
                }
            }
        }
        //弹窗广告
        try {
            ConfigBean bean = StartManager.getInstance().getConfig();
            // The ad shows only when the config has pop_ads with a non-empty image.
            if (bean != null && bean.getPop_ads() != null && !TextUtils.isEmpty(bean.getPop_ads().getImg())) {//查看是否有弹窗活动
                UserStatus pop_ads = bean.getPop_ads();
                // Times "0" means unlimited: the ad shows on every launch and no count is stored.
                if (!"0".equals(pop_ads.getTimes())) {//当前值等于0，则为不限次数
                    // The cached record, keyed by the ad id, counts how many times this ad has
                    // already been shown.
                    AdConfigCache adConfig = SqlLiteCacheManager.getInstance().getAdConfig(pop_ads.getId());
                    //缓存中没有，直接显示
                    if (adConfig == null) {
                        // First sighting: the count is saved as 1 and the ad is shown.
                        adConfig = new AdConfigCache();
                        adConfig.setTotal_num(pop_ads.getTimes());
                        adConfig.setCurrent_num("1");
                        adConfig.setId(pop_ads.getId());
                        boolean insertAdConfig = SqlLiteCacheManager.getInstance().insertAdConfig(adConfig);
                        Logger.log(TAG, "第一次广告显示：" + insertAdConfig);
                        showPopAd(bean.getPop_ads());
                    } else {
                        adConfig.setTotal_num(pop_ads.getTimes());
                        int oldCurrentCount = AppUtils.getInstance().toInt(adConfig.getCurrent_num());
                        // Example with Times "3". The first launch stores 1. Later launches go 1
                        // to 2, then 2 to 3, and show the ad each time. On the fourth launch 3 < 3
                        // fails, so nothing shows. The ad therefore appears exactly Times
                        // launches. The total is re-saved on each launch, so a changed server
                        // value applies to the stored count.
                        int totlaCount = AppUtils.getInstance().toInt(pop_ads.getTimes());
                        Logger.log(TAG, "当前显示次数：" + "totlaCount：" + totlaCount + ",oldCurrentCount:" + oldCurrentCount);
                        if (oldCurrentCount < totlaCount) { //如果小于，则显示
                            int currentCount = oldCurrentCount + 1;
                            adConfig.setCurrent_num(AppUtils.getInstance().intToString(currentCount));
                            boolean insertAdConfig = SqlLiteCacheManager.getInstance().insertAdConfig(adConfig);
                            Logger.log(TAG, "当前显示次数：" + "totlaCount：" + totlaCount + ",currentCount:" + currentCount + ",是否更新成功:" + insertAdConfig);
                            showPopAd(bean.getPop_ads());
                        }
                    }
                } else {
                    Logger.log(TAG, "不限次数：");
                    showPopAd(bean.getPop_ads());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block makes the launch intent be handled even when reading the ad config
            // or the cache throws.
            parseIntent(getIntent());
        }
        if (AppSessionManager.getInstance().isStudent()) {
            // The student's first-run tip: the flag is set to 1 before the overlay is added, so
            // the tip appears on the first launch only.
            int inter4 = SpUtils.getInstance().getInt("sp_new_people");
            if (inter4 == 0) {
                SpUtils.getInstance().putInt("sp_new_people", 1);
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                View rootView = View.inflate(this, R.layout.view_tipa_new_peopleuser, null);
                // The id lets the click handler find the overlay on the decor view and remove it.
                // A second tap finds nothing and does nothing.
                rootView.setId(R.id.id_view_new_people);
                rootView.findViewById(R.id.ic_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                        if (decorView.findViewById(R.id.id_view_new_people) != null) {
                            decorView.removeView(decorView.findViewById(R.id.id_view_new_people));
                        }
                    }
                });
                decorView.addView(rootView);
            }
        }
    }

    public static Context getHostContext(MainActivity activity) {
        return activity.getContext();
    }


    /**
     * The lesson count IndexTabMessage carries (from IM sign-in and the class tab) shows on the tab
     * of the lessons: the class tab, or the teacher's schedule tab.
     */
    public Observer courseCountObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Fragment index i is matched to tab view i. The loop stops at the shorter of the two
            // lists, and tabViews is checked for null first.
            if (arg instanceof IndexTabMessage && fragments != null && tabLayout.tabViews != null) {
                for (int i = 0; i < fragments.size() && i < tabLayout.tabViews.size(); i++) {
                    if (fragments.get(i) instanceof IndexCourseBeginFragment || fragments.get(i) instanceof IndexCourseFragment) {
                        // Every tab whose fragment is a class or schedule page gets the same
                        // count.
                        tabLayout.tabViews.get(i).setMessageCount(((IndexTabMessage) arg).getCount());
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer stops CacheDirManager from calling back into this destroyed
        // activity's views.
        CacheDirManager.getInstance().removeObserver(courseCountObserver);
        if (publishWindowView != null) {
            publishWindowView.release();
        }
        if (AppSessionManager.getInstance().isTeacher()) { //老师端
            // Only teacher sessions started the call service in onCreate, so only they end the
            // call here.
            CallManager.getInstance().endCall(MainActivity.this, true);
        }
        VersionManager.getInstance().release();
        VibrateManager.getInstance().release();
        ApkDownloadManager.getInstance().release();
        IMManager.getInstance().destroy();
        VideoCallManager.getInstance().release();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is passed on. Repeats from a held back key fall through to
        // super, so holding back cannot count as the second press that exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "onNewIntent-->");
        // Used when the activity already exists, for example a notification tap while the app is
        // open, so the new extras also switch tab or open a call.
        parseIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (publishWindowView != null) {
            publishWindowView.pause();
        }
    }


    @Override
    public void onResume() {
        // The publish window is resumed before super.onResume and paused after super.onPause.
        if (publishWindowView != null) {
            publishWindowView.resume();
        }
        super.onResume();
        AudioApplication audioApplication = (AudioApplication) LibApplication.getInstance();
        audioApplication.setCallMessageListener();
        //如果没有登录
        if (LibApplication.getInstance().isUnLogin()) {
           // A session marked as logged out sends the user to login, and the order query below is
           // skipped.
           loginOut();
            return;
        }
        String sessionKey = AppSessionManager.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            // The session key is cleared only on success, so each key leads to at most one
            // recommendation dialog. After an error the key stays and the query runs again on the
            // next onResume.
            AppSessionManager.getInstance().queryOrder(AppSessionManager.getInstance().getSessionKey(), new DataContract.Callback() {
                @Override
                public void onSuccess(Object o) {
                    AppSessionManager.getInstance().setSessionKey(null);
                    RecommendTeacher recommendTeacher = (RecommendTeacher) o;
                    List<TeacherItem> rec_list = recommendTeacher.getRec_list();
                    if (rec_list != null && rec_list.size() > 0) {
                        // rec_type "1" and "2" pick different dialogs. Any other type, or an empty
                        // list, shows nothing.
                        if("1".equals(recommendTeacher.getRec_type())){
                            RecommendTeacherDialog.create(getActivityContext(MainActivity.this), rec_list).show();
                        } else if ("2".equals(recommendTeacher.getRec_type())){
                            TeacherRecommendDialog.create(getHostContext(MainActivity.this), rec_list).show();
                        }
                    }
                }

                @Override
                public void onError(String s, String s1) {

                }
            });
        }
    }

    public static Context getActivityContext(MainActivity activity) {
        return activity.getContext();
    }

    /**
     * Called from the tab listener's reselect callback to reload the tapped page.
     */
    public static void refreshFragmentOf(MainActivity activity, int i) {
        activity.refreshFragment(i);
    }

    private void showPopAd(final UserStatus status) {
        // A dialog shown on a finishing activity would have no valid window. The same case is
        // caught below as BadTokenException.
        if (isFinishing()) {
            return;
        }
        try {
            PopAdDialog popAdDialog = PopAdDialog.getInstance(MainActivity.this);
            popAdDialog.setClickListener(new PopAdDialog.AdClickListener() {
                @Override
                public void onAdClick() {
                    // Tapping an ad with no URL only closes the ad through the dialog's own
                    // handling and opens nothing.
                    if (!TextUtils.isEmpty(status.getUrl())) {
                        LiveRouter.openUrl(status.getUrl());
                    }
                }
            });
            popAdDialog.show();
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseIntent(Intent intent) {
        // Signs in to IM on every intent, before any routing, when not already logged in.
        if (!IMManager.getInstance().isLoggedIn()) {
            IMManager.getInstance().initAccount((ResultCallback) null);
        }
        if (intent != null) {
            // app如果在后台被推送信息启动的activity，以及notification跳转到的其他界面，都需要切换到对应的主界面
            String intentFlag = intent.getStringExtra("intent");
            // An intent without intent="navigation" is either a call or a link. It opens the call
            // screen only when both course_id and to_userid are non-empty. Otherwise it opens
            // jump_url if one is present.
            if (TextUtils.isEmpty(intentFlag) || !intentFlag.equals("navigation")) {
                if (TextUtils.isEmpty(intent.getStringExtra("course_id"))
                        || TextUtils.isEmpty(intent.getStringExtra("to_userid"))) {
                    if (!TextUtils.isEmpty(intent.getStringExtra("jump_url"))) {
                        String jumpUrl = intent.getStringExtra("jump_url");
                        Logger.log(TAG, "parseIntent-->jumpUrl:" + jumpUrl);
                        LiveRouter.openUrl(jumpUrl);
                    }
                    return;
                }
                Logger.log(TAG, "parseIntent-->视频通话意图");
                Intent intentCourse = new Intent(getApplicationContext(), LiveCallInActivity.class);
                intentCourse.putExtra("to_userid", intent.getStringExtra("to_userid"));
                intentCourse.putExtra("avatar", intent.getStringExtra("avatar"));
                intentCourse.putExtra("nickname", intent.getStringExtra("nickname"));
                intentCourse.putExtra("course_id", intent.getStringExtra("course_id"));
                // The call screen is started from the application context, so
                // FLAG_ACTIVITY_NEW_TASK is needed. SINGLE_TOP and CLEAR_TOP reuse a call screen
                // already on top rather than stacking another.
                intentCourse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intentCourse);
                return;
            }
            String targetId = intent.getStringExtra("target_id");
            String courseType = intent.getStringExtra("course_type");
            // A missing course_type becomes "0", which below means no sub-tab is chosen.
            if (TextUtils.isEmpty(courseType)) {
                courseType = "0";
            }
            Logger.log(TAG, "parseIntent-->targetId:" + targetId + ",course_type:" + courseType);
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // Target ids 1 to 8 each name one fragment class. An unknown id, or a class not in
            // this user's fragment list, leaves index 0, so the first tab is selected.
            int targetIndex = 0;
            //1.首页
            if ("1".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexCourseFragment.class.getCanonicalName());
            }
            //2.测评页面
            else if ("2".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexReportFragment.class.getCanonicalName());

            } else if ("3".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexCourseMicrosFragment.class.getCanonicalName());
            } else if ("4".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexCourseBeginFragment.class.getCanonicalName());
            } else if ("5".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexCourseMakesFragment.class.getCanonicalName());
            } else if ("6".equals(targetId)) {
                targetIndex = findFragmentIndex(WebViewFragment.class.getCanonicalName());
            } else if ("7".equals(targetId)) { //我的页去
                targetIndex = findFragmentIndex(IndexMineFragment.class.getCanonicalName());
            } else if ("8".equals(targetId)) {
                targetIndex = findFragmentIndex(IndexCoursePublishFragment.class.getCanonicalName());
            }
            if (tabLayout != null) {
                tabLayout.selectTab(targetIndex, true);
                // Example: target_id "5" with course_type "2" selects the IndexCourseMakesFragment
                // tab and then calls selectTabByType("2") on the first such fragment.
                if (!"0".equals(courseType) && fragments != null) {
                    for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext(); ) {
                        Fragment next = iterator.next();
                        if (next instanceof IndexCourseMakesFragment) {
                            ((IndexCourseMakesFragment) next).selectTabByType(courseType);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares canonical class names and returns the first match. It returns 0 when the list is
     * null or empty, or when no fragment matches.
     */
    private int findFragmentIndex(String fragment) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass().getCanonicalName().equals(fragment)) {
                    return i;
                }
            }
        }
        return 0;
    }

    //刷新指定下标函数
    private void refreshFragment(int i) {
        // Indexes outside the list are ignored. Fragment types not listed below are not refreshed.
        if (fragments != null && fragments.size() > i) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof IndexCourseFragment) {
                ((IndexCourseFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexReportFragment) {
                ((IndexReportFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexMineFragment) {
                ((IndexMineFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseMicrosFragment) {
                ((IndexCourseMicrosFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseMakesFragment) {
                ((IndexCourseMakesFragment) fragment).onLazyLoad();
            } else if (fragment instanceof IndexCourseBeginFragment) {
                ((IndexCourseBeginFragment) fragment).onLazyLoad();
            } else if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).onLazyLoad();
            }
        }
    }

}
