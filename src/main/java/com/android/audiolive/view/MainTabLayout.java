/*
 * Horizontal bar of equal-width MainTabView tabs, built from MainTabInfo entries by setTabs. A tap
 * maps the tab's tag back to a position through the app's tab helper, moves the selected state
 * there and reports it through OnTabChangeListener. With refresh enabled, tapping the tab that is
 * already selected vibrates and reports a reselect instead. selectTab changes the selection from
 * code, with or without a callback, and clearSelection sets selectedIndex to -1.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.audiolive.bean.MainTabInfo;
import com.android.comlib.view.MainTabView;

import app.audio.VibrateManager;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Tab views in display order; selectedIndex and the indexes passed to the listener are
     * positions in this list.
     */
    public List<MainTabView>tabViews;
    //默认index
    public int selectedIndex = 0;
    //tab点击监听
    public OnTabChangeListener tabChangeListener;

    public boolean refreshEnable;

    public interface OnTabChangeListener {
        void onTabSelected(int index);
        void onTabReselected(int index);
    }

    public MainTabLayout(@NonNull Context context) {
        this(context,null);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The given index becomes the selected tab, in the tab views and in selectedIndex.
     */
    public void setTabs(List<MainTabInfo> data, int selectedIndex){
        this.selectedIndex = selectedIndex;
        removeAllViews();

        setOrientation(HORIZONTAL);

        if (tabViews == null){
            tabViews = new ArrayList<>();
        }
        tabViews.clear();
        // One params object is shared by every tab; a weight of 1 on each tab with a width of -1
        // (match parent) splits the row evenly.
        LayoutParams params = new LayoutParams(-1,-1);
        for(int i = 0 ; i < data.size() ; i++){
            MainTabInfo info = data.get(i);
            MainTabView tabView = new MainTabView(getContext());
            // The tag is the helper's tag for the entry's index; onClick turns it back into an
            // index and uses it as a position in tabViews, so the two must agree.
            tabView.setTag(AppUtils.getTabHelper().getTabTag(info.getIndex()));
            tabView.setTitle(info.getTitle());
            tabView.setIcon(info.getIcon());
            if(i == selectedIndex) {
                tabView.setSelected(true);
            }else{
                tabView.setSelected(false);
            }
            params.weight = 1;
            tabView.setLayoutParams(params);
            tabView.setOnClickListener(this);
            tabViews.add(tabView);
            addView(tabView,params);
        }
    }

    @Override
    public void onClick(View v) {
        int index = AppUtils.getTabHelper().getTabIndex((String) v.getTag());
        // With refresh on, a tap on the current tab vibrates for 50 ms and reports a reselect
        // without changing the selection.
        if(refreshEnable&&selectedIndex == index){
            VibrateManager.getInstance().vibrate(getContext(), 50L);
            if(tabChangeListener!=null){
                tabChangeListener.onTabReselected(index);
            }
            return;
        }
        // Without refresh, tapping the current tab reselects it and still fires onTabSelected.
        // After clearSelection (-1) there is no tab to deselect.
        if (selectedIndex > -1) tabViews.get(selectedIndex).setTabSelected(false);
        tabViews.get(index).setTabSelected(true);
        selectedIndex = index;
        if(tabChangeListener!=null){
            tabChangeListener.onTabSelected(index);
        }
    }

    public void setOnTabChangeListene(OnTabChangeListener listener){
        this.tabChangeListener = listener;
    }

    public void setRefreshEnable(boolean enable){
        this.refreshEnable = enable;
    }

    public void selectTab(int index, boolean notifyListener){
        // Does nothing when tabs are not built, the index is out of range, or it is already
        // selected; with notifyListener false the views change without a callback.
        if(tabViews != null&& index>-1&&index<tabViews.size()&&index!=selectedIndex){
            if (selectedIndex > -1) tabViews.get(selectedIndex).setTabSelected(false);
            tabViews.get(index).setTabSelected(true);
            selectedIndex = index;
            if(notifyListener){
                if(tabChangeListener!=null){
                    tabChangeListener.onTabSelected(index);
                }
            }
        }
    }

    public void clearSelection(){
        // Only the index is reset; the previously selected view keeps its selected look, and the
        // next tap or selectTab counts as a new selection.
        selectedIndex = -1;
    }

}
