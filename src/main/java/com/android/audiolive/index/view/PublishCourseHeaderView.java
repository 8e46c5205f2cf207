/*
 * Lays out a horizontal row of weekday tabs, one per WeekInfo, each showing the week name and a
 * month/day label. setTabs rebuilds the row and highlights the first tab. It stores each tab's
 * WeekInfo as its tag and its position as its view id, so the click handler can recover both.
 * Clicks are wired only if setEnable(true) was called before setTabs. A click on a different tab
 * moves the highlight colours and reports the tab and its WeekInfo to the OnTabClickListener.
 */
package com.android.audiolive.index.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.WeekInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishCourseHeaderView extends LinearLayout {
    public OnTabClickListener listener;
    /**
     * Read only while setTabs builds the tabs; changing it later does not add or remove click
     * handlers on existing tabs.
     */
    public boolean enabled;
    /**
     * Index into tabViews of the highlighted tab; each setTabs resets it to 0.
     */
    public int selectedIndex = 0;
    public List<WeekInfo> weeks;
    public List<View> tabViews;

    public PublishCourseHeaderView(Context context) {
        this(context, null);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishCourseHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public List<WeekInfo> getTabWeeks(){
        return weeks;
    }

    public void setTabs(List<WeekInfo> data) {
        setOrientation(HORIZONTAL);
        removeAllViews();
        // The old tabs' tags are cleared and the list is emptied before the row is rebuilt.
        if (tabViews != null) {
            for (View view : tabViews) {
                view.setTag(null);
            }
            tabViews.clear();
        }

        // With null data the row stays empty, but weeks keeps the previous list, so getTabWeeks
        // still returns it.
        if (data == null) {
            return;
        }
        this.weeks = data;

        tabViews = new ArrayList<>();

        // MATCH_PARENT with weight 1 splits the row width equally among the tabs.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        selectedIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            WeekInfo tab = data.get(i);
            View vcontain = inflate(getContext(), R.layout.item_publish_tab_layout, null);
            ((TextView) vcontain.findViewById(R.id.tv_week)).setText(tab.getWeek());
            ((TextView) vcontain.findViewById(R.id.tv_date)).setText(String.format("%s/%s", tab.getMoon(), tab.getDay()));
            vcontain.setTag(tab);

            // The id equals the tab's position, which the click handler uses as its index; this
            // replaces any id set in the layout.
            vcontain.setId(i);

            if (enabled) {
                vcontain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabViews == null || tabViews.size() <= 0) {
                            return;
                        }
                        int index = v.getId();
                        if (selectedIndex != index) {
                            // Resets the previous tab to black and color_66, then gives the new
                            // one the style colour and black.
                            View tab = tabViews.get(selectedIndex);
                            ((TextView) tab.findViewById(R.id.tv_week)).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            ((TextView) tab.findViewById(R.id.tv_date)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_66));

                            tab = tabViews.get(index);
                            ((TextView) tab.findViewById(R.id.tv_week)).setTextColor(ContextCompat.getColor(getContext(), R.color.style));
                            ((TextView) tab.findViewById(R.id.tv_date)).setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                            selectedIndex = index;
                            WeekInfo info = (WeekInfo) v.getTag();
                            // The listener is called only when the selection actually changes.
                            if (listener != null)
                                listener.onTabClick(v, info);
                        }
                    }
                });
            }

            tabViews.add(vcontain);
            addView(vcontain, p);
        }

        // An empty data list leaves tabViews empty, so get(0) throws; callers must pass at least
        // one week.
        View selectedView = tabViews.get(selectedIndex);
        ((TextView) selectedView.findViewById(R.id.tv_week)).setTextColor(ContextCompat.getColor(getContext(), R.color.style));
        ((TextView) selectedView.findViewById(R.id.tv_date)).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    /**
     * Clears the children of the descendant with id ll_tab_layout if there is one, and drops the
     * listener so later clicks report nothing.
     */
    public void clearTabs() {
        LinearLayout llt = findViewById(R.id.ll_tab_layout);
        if (llt != null) {
            llt.removeAllViews();
        }
        listener = null;
    }

    /**
     * Receives the tapped tab view and the WeekInfo stored in its tag.
     */
    public interface OnTabClickListener {
        void onTabClick(View tab, WeekInfo info);
    }

}
