/*
 * Holds two fragment tabs, CourseValuesFragment and CourseValuesPendingFragment, in a ViewPager
 * linked to an XTabLayout. The title bar's right button opens CourseValueslinesActivity through
 * LiveRouter. When a result arrives with result code 100, the activity jumps back to the first tab
 * and calls refresh on each tab fragment kept in the fragments list.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.ui.fragment.CourseValuesFragment;
import com.android.audiolive.student.ui.fragment.CourseValuesPendingFragment;
import com.android.comlib.view.CommentTitleView;
import com.androidkun.xtablayout.XTabLayout;

import app.manager.LiveRouter;

import java.util.ArrayList;
import java.util.List;

public class CourseValuesActivity extends BaseActivity {

    /**
     * The same instances handed to the pager adapter, kept so that onActivityResult can call
     * refresh on them.
     */
    public List<Fragment> fragments;
    @Override
    public void initData() {

    }
    @Override
    public void initViews() {
        CommentTitleView titleView=(CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {

            @Override
            public void onLeftClick(View btnLeft) {
                finish();
            }

            @Override
            public void onRightClick(View btnRight) {
                LiveRouter.startActivityByName(CourseValueslinesActivity.class.getCanonicalName());
            }
        });
        XTabLayout mTabLayout=(XTabLayout) findViewById(R.id.tab_layout);
        ViewPager mViewPager=(ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        fragments =new ArrayList<>();
        // Titles pair with the fragments by index, so the first tab label goes to
        // CourseValuesFragment.
        List<String> titles=new ArrayList<>();
        fragments.add(new CourseValuesFragment());
        fragments.add(new CourseValuesPendingFragment());
        titles.add("可使用");
        titles.add("待支付");
        mViewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(),fragments,titles));
        // With two pages, a limit of 1 keeps the page next to the current one alive, so both
        // fragments stay created.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(XTabLayout.MODE_FIXED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers the tab switch and refresh; other codes are ignored, and
        // so is a result that reaches an activity that is finishing.
        if(resultCode == 100){
            if(!CourseValuesActivity.this.isFinishing()) {
                // The pager is looked up again by id because initViews keeps it only in a local
                // variable.
                ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
                mViewPager.setCurrentItem(0);
                if(fragments!=null&&fragments.size()>0) {
                    for(Fragment fragment:fragments){
                       if(fragment instanceof CourseValuesFragment){
                           ((CourseValuesFragment)fragment).refresh();
                       }else if(fragment instanceof CourseValuesPendingFragment){
                           ((CourseValuesPendingFragment)fragment).refresh();
                       }
                    }
                }
            }
        }

    }
}
