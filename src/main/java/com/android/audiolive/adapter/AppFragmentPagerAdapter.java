/*
 * Serves a fixed list of fragments to a ViewPager, with optional titles. All three constructors
 * end in the List one, and the array form is wrapped by Arrays.asList.
 */
package com.android.audiolive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Pages over a fixed list of fragments, with optional page titles for tab layouts.
 */
public class AppFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The cast selects the List constructor; a bare null would match both the String[] and the
        // List<String> overloads.
        this(fm, fragments, (List<String>) null);
    }

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never called for it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, or fewer titles than fragments, give null for those pages.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
