/*
 * Hosts two IndexCourseMicrosFragment pages in a ViewPager tied to an XTabLayout, with custom tab
 * views whose titles turn bold when selected. An instrument menu opens as a popup below the app
 * bar. Picking an entry stores its type in btn_music's tag and logs it, and that tag is read again
 * the next time the popup opens to highlight the current choice. onLazyLoad is forwarded only to
 * the page currently shown.
 */
package com.android.audiolive.student.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.adapter.AppFragmentPagerAdapter;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.student.adapter.IndexCourseMakesMenuAdapter;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.manager.DataFactory;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class IndexCourseMicroFragment extends BaseFragment {

    public ViewPager viewPager;
    /**
     * Page order matches the titles array built in initViews: index 0 and index 1.
     */
    public List<Fragment> fragments;

    public PopupWindow musicPopup;

    private void logRefresh() {
        Logger.log("BaseFragment", "refreshData-->msuicType:" + (String) findView(R.id.btn_music).getTag());
    }

    /**
     * Does not call super; the lazy load is handed to the visible page only, and only if the pager
     * and pages have been built.
     */
    @Override
    public void onLazyLoad() {
        if (fragments != null && fragments.size() > 0 && viewPager != null) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof IndexCourseMicrosFragment) {
                ((IndexCourseMicrosFragment) fragment).onLazyLoad();
            }
        }
    }

    @Override
    public void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapse_toolbar);
        // The collapsing toolbar never shrinks below the status bar height.
        collapsingToolbarLayout.setMinimumHeight(ScreenUtils.getInstance().getStatusBarHeight(getContext()));

        viewPager = (ViewPager) findView(R.id.view_pager);
        final XTabLayout tabLayout = (XTabLayout) findView(R.id.tab_layout);
        // Selection is shown only by toggling fake bold on the custom tab's title, so the tabs
        // need the custom views set below.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_item_title);
                    tv.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_item_title);
                    tv.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        //add fragments
        fragments = new ArrayList<>();
        // Each page gets its index and a matching string id.
        fragments.add(IndexCourseMicrosFragment.newInstance(0, "0"));
        fragments.add(IndexCourseMicrosFragment.newInstance(1, "1"));

        //set fragment pager adapter
        String[] titles = new String[]{"老师课", "名师课"};
        AppFragmentPagerAdapter fragmentPagerAdapter = new AppFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the page count keeps both pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);

        //设置Tab自定义样式
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = createTabView(i, titles, 0);
                if (tabView != null) {
                    tab.setCustomView(tabView);
                }
            }
        }
        findView(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msuicType = (String) findView(R.id.btn_music).getTag();
                showMusicPopup(findView(R.id.app_bar_layout), msuicType);
            }
        });
    }

    /**
     * Returns null when position is outside titles, and the caller then keeps the default tab
     * view.
     */
    private View createTabView(int position, String[] titles, int curPosition) {
        View view = null;
        if (titles != null && titles.length > position) {
            view = View.inflate(getActivity(), R.layout.view_student_course_tab_item, null);
            TextView tabTitle = (TextView) view.findViewById(R.id.tv_item_title);
            tabTitle.setText(titles[position]);
            if (curPosition == position) {
                tabTitle.setSelected(true);
                tabTitle.getPaint().setFakeBoldText(true);
            } else {
                tabTitle.setSelected(false);
                tabTitle.getPaint().setFakeBoldText(false);
            }
        }
        return view;
    }

    /**
     * A new popup is built on every open. A null or empty tag is treated as "0", which is the
     * value that highlights the default entry. The menu entries come from
     * DataFactory.getCourseMakeMenus(0), and the adapter gets the tag so it can mark the current
     * one.
     */
    private void showMusicPopup(View targetView, String selectedTag) {
        if (TextUtils.isEmpty(selectedTag)){
            selectedTag = "0";
        }
        View view = View.inflate(getActivity(), R.layout.popup_course_make_music, null);
        TextView defTv = (TextView) view.findViewById(R.id.btn_default);
        defTv.setTextColor(Color.parseColor(selectedTag.equals("0")?"#47BBB0":"#000000"));
        defTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                // Choosing the default entry stores "0", the same value that an empty tag maps to.
                setMusicType("0");
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.view_recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter<CourseMakeMenus, BaseViewHolder> adapter = new IndexCourseMakesMenuAdapter(null,selectedTag);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissing first fires the dismiss listener, which restores the tab style and
                // nulls musicPopup before the new type is stored.
                if (musicPopup != null) {
                    musicPopup.dismiss();
                }
                // The entry is read only from the clicked view's tag, cast to CourseMakeMenus; a
                // click on a view without a tag just closes the popup.
                if (view.getTag() != null) {
                    CourseMakeMenus menus = (CourseMakeMenus) view.getTag();
                    setMusicType(menus.getType());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        List<CourseMakeMenus> list = DataFactory.getInstance().getCourseMakeMenus(0);
        adapter.setNewData(list);

        musicPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable closes on outside touches, so the dismiss
        // listener also runs in that case.
        musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        musicPopup.setFocusable(true);
        musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTabState((TextView) findView(R.id.tv_music), (ImageView) findView(R.id.ic_music), false);
                musicPopup = null;
            }
        });

        // The tab is highlighted before the popup shows, and the dismiss listener reverses it.
        setTabState((TextView) findView(R.id.tv_music), (ImageView) findView(R.id.ic_music), true);
        musicPopup.showAsDropDown(targetView, 0, 0);
    }

    /**
     * Only the tag changes and a log line is written; the pages are not reloaded here.
     */
    private void setMusicType(String type) {
        findView(R.id.btn_music).setTag(type);
        logRefresh();
    }

    private void setTabState(TextView textTv, ImageView arrowIv, boolean isShow) {
        textTv.setTextColor(isShow ? Color.parseColor("#47BBB0") : Color.parseColor("#000000"));
        arrowIv.setColorFilter(isShow ? Color.parseColor("#47BBB0") : Color.parseColor("#606060"));
        arrowIv.setRotation(isShow ? 180 : 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_course_micro;
    }
}
