/*
 * Hosts two IndexReportsFragment pages, titled unsent and sent practice sheets, in a ViewPager
 * linked to an XTabLayout, and passes lazy loading on to the page being shown.
 */
package com.android.audiolive.index.ui.fragment;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseFragment;
import com.android.comlib.utils.ScreenUtils;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class IndexReportFragment extends BaseFragment {
    public ViewPager viewPager;

    public List<Fragment> fragments;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_index_teach;
    }

    @Override
    public void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapse_toolbar);
        // The minimum collapsed height equals the status bar height, so the toolbar stops
        // collapsing at that size.
        collapsingToolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));

        viewPager = (ViewPager) findView(R.id.view_pager);

        XTabLayout tabLayout = (XTabLayout) findView(R.id.tab_layout);

        fragments = new ArrayList<Fragment>();
        // Each page gets its index and a string argument, "1" or "2"; the titles array below must
        // keep the same order.
        fragments.add(IndexReportsFragment.newInstance(0,"1"));
        fragments.add(IndexReportsFragment.newInstance(1,"2"));
        String[] titles = {
                "未发送陪练单",
                "已发送陪练单"
        };

        AppFragmentPagerAdapter pagerAdapter = new AppFragmentPagerAdapter(getChildFragmentManager(),
                fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so both pages stay alive off screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onLazyLoad() {
        // Passes the call to the page at the pager's current index; the checks skip it when
        // initViews has not yet built the list or pager.
        if(fragments != null && fragments.size() > 0 && viewPager != null){
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if(fragment instanceof IndexReportsFragment){
                ((IndexReportsFragment)fragment).onLazyLoad();
            }
        }
    }

}
