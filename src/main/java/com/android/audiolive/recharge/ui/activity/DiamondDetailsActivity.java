/*
 * Shows diamond records in three swipeable tabs. initViews builds one DiamondDetailFragment per
 * tab and pairs them by index with the titles through an AppFragmentPagerAdapter, and the
 * XTabLayout follows the ViewPager. onCreate sets the layout and sizes a status-bar spacer view to
 * the real status bar height, greying it on API 21 and below. initData does nothing.
 */
package com.android.audiolive.recharge.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.recharge.ui.fragment.DiamondDetailFragment;
import com.android.comlib.utils.ScreenUtils;
import com.androidkun.xtablayout.XTabLayout;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DiamondDetailsActivity extends BaseActivity {

    public final static String TAG = "DiamondDetailsActivity";

    @Override
    public void initViews()
    {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The fragment list and the title list must keep the same length and order: index 0 gets a
        // null second argument, index 1 gets "2" and index 2 gets "1".
        List<Fragment> tables = new ArrayList<>();
        tables.add(DiamondDetailFragment.newInstance(0,null));
        tables.add(DiamondDetailFragment.newInstance(1,"2"));
        tables.add(DiamondDetailFragment.newInstance(2,"1"));

        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("支出");
        titles.add("收入");

        AppFragmentPagerAdapter pagerAdapter = new AppFragmentPagerAdapter(getSupportFragmentManager(),tables,titles);
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both other pages from any tab, so none of the three fragments is
        // torn down while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(1);
        // Runs after setAdapter so the tab layout can take its tabs and titles from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_details);
        // 适配状态栏
        View statusBar = findViewById(R.id.status_bar);
        // The spacer's height is looked up at runtime from ScreenUtils instead of being fixed in
        // the layout, so it matches the device's status bar.
        statusBar.getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        if (Build.VERSION.SDK_INT <= 21)
        {   //21及以下，状态栏背景为#777777
            statusBar.setBackgroundColor(Color.parseColor("#777777"));
        }
        // 设置状态栏样式
        StatusBarUtils.getInstance().setStatusBarMode(true, this);
    }

    @Override
    public void initData() {

    }
}
