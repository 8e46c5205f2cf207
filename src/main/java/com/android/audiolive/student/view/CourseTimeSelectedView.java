/*
 * Shows a popup, hidden at first, with two single-choice grids of InstrumentInfo items: a 4-column
 * day grid in todayAdapter and a 3-column time grid in timeAdapter. Tapping an item selects only
 * that item, and the two "no limit" buttons clear a grid. On submit, each grid's selected getTime
 * values are joined with commas, falling back to "0" for days and "0,24" for time. The popup then
 * hides and the listener gets both strings. Grid data comes from setTodayList/setTimeTabs, or from
 * showInstruments after loadData asks the presenter.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.adapter.CourseClassSelectedAdapter;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.decoration.UniformSpacingDecoration;
import app.util2.Logger;

import java.util.List;

/**
 * 上课时间选择弹窗：选择星期和时间段
 */
public class CourseTimeSelectedView extends BaseCourseSelectedView {

    public static final String TAG = "CourseTimeSelectedView";


    public CourseTimeSelectedView(Context context) {
        this(context, null);
    }

    public CourseTimeSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts GONE, so callers must call show() or toggleVisibility() to reveal it. Both adapters
     * start with null data and stay empty until a list is pushed in.
     */
    public CourseTimeSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_course_time_selected_layout, this);
        setVisibility(GONE);
        // One listener serves all four buttons, picked by view id. Dismissing through
        // view_toor_view only hides the popup, so selections stay in the adapters and show again
        // next time.
        OnClickListener mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_toor_view:
                        setVisibility(GONE);
                        break;
                    case R.id.btn_submit://确定
                        submit();
                        break;
                    // Clears every day flag. A submit right after this sends "0" as the day
                    // string.
                    case R.id.item_noimal_day://不限星期
                        if (todayAdapter != null) {
                            List<InstrumentInfo> temList = todayAdapter.getData();
                            for (int i = 0; i < temList.size(); i++) {
                                InstrumentInfo info = temList.get(i);
                                info.setSelected(false);
                            }
                            todayAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Clears every time flag. A submit right after this sends the "0,24" fallback.
                    case R.id.item_noimal_time://不限段时
                        if (timeAdapter != null) {
                            List<InstrumentInfo> temList = timeAdapter.getData();
                            for (int i = 0; i < temList.size(); i++) {
                                InstrumentInfo info = temList.get(i);
                                info.setSelected(false);
                            }
                            timeAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.view_toor_view).setOnClickListener(mClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(mClickListener);
        findViewById(R.id.item_noimal_day).setOnClickListener(mClickListener);
        findViewById(R.id.item_noimal_time).setOnClickListener(mClickListener);
        RecyclerView itemRecyclerDay = (RecyclerView) findViewById(R.id.item_recycler_day);
        itemRecyclerDay.setLayoutManager(new IndexGridLayoutManager(getContext(), 4, IndexGridLayoutManager.VERTICAL, false));
        todayAdapter = new CourseClassSelectedAdapter(null);
        // Single selection: the tapped position is set and every other item is cleared. Tapping an
        // already selected item keeps it selected, so only the no-limit button can empty the grid.
        todayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<InstrumentInfo> temList = adapter.getData();
                for (int i = 0; i < temList.size(); i++) {
                    InstrumentInfo info = temList.get(i);
                    if (position == i) {
                        info.setSelected(true);
                    } else {
                        info.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        itemRecyclerDay.setAdapter(todayAdapter);

        RecyclerView itemRecyclerTime = (RecyclerView) findViewById(R.id.item_recycler_time);
        itemRecyclerTime.setLayoutManager(new IndexGridLayoutManager(getContext(), 3, IndexGridLayoutManager.VERTICAL, false));
        // Spacing of 8dp, converted to pixels, is applied only to the time grid. The day grid has
        // no spacing decoration.
        itemRecyclerTime.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(8f)));
        timeAdapter = new CourseClassSelectedAdapter(null);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<InstrumentInfo> temList = adapter.getData();
                for (int i = 0; i < temList.size(); i++) {
                    InstrumentInfo info = temList.get(i);
                    if (position == i) {
                        info.setSelected(true);
                    } else {
                        info.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        itemRecyclerTime.setAdapter(timeAdapter);

    }

    /**
     * Public, so it can be set directly or through setSelectedListener. While it is null, submit
     * only hides the popup.
     */
    public OnTimeSelectedListener selectedListener;

    /**
     * Both adapters are created in the constructor. The null checks elsewhere only matter if a
     * caller reassigns these public fields.
     */
    public CourseClassSelectedAdapter todayAdapter;
    public CourseClassSelectedAdapter timeAdapter;

    /**
     * Example: days with getTime "1" and "3" selected build "1,3," and trim to "1,3"; with no time
     * selected the time string becomes "0,24". If either adapter is null, the popup just hides
     * with no callback.
     */
    private void submit() {
        if (todayAdapter != null && timeAdapter != null) {
            StringBuilder newDayString = new StringBuilder();
            List<InstrumentInfo> todatList = todayAdapter.getData();
            for (int i = 0; i < todatList.size(); i++) {
                InstrumentInfo info = todatList.get(i);
                if (info.isSelected()) {
                    newDayString.append(info.getTime());
                    String sp = ",";
                    newDayString.append(sp);
                }
            }
            // An empty builder means nothing was selected. The fallback has no trailing comma, so
            // the trim below leaves it as is.
            if (TextUtils.isEmpty(newDayString.toString())) {
                newDayString.append("0");
            }
            String tempTodayString = newDayString.toString();
            // Every selected item adds a comma after its value, so exactly one trailing comma is
            // removed here.
            if(tempTodayString.endsWith(",")) {
                tempTodayString = tempTodayString.substring(0, tempTodayString.length() - 1);
            }
            StringBuilder newTimeString = new StringBuilder();
            List<InstrumentInfo> timeList = timeAdapter.getData();
            for (int i = 0; i < timeList.size(); i++) {
                InstrumentInfo info = timeList.get(i);
                if (info.isSelected()) {
                    newTimeString.append(info.getTime());
                    String sp = ",";
                    newTimeString.append(sp);
                }
            }
            if (TextUtils.isEmpty(newTimeString.toString())) {
                newTimeString.append("0,24");
            }
            String tempTimeString = newTimeString.toString();
            if(tempTimeString.endsWith(",")) {
                tempTimeString = tempTimeString.substring(0, tempTimeString.length() - 1);
            }
            Logger.debug(TAG, "选中：newDayString:" + tempTodayString + "," + "newTimeString:" + tempTimeString);
            // Hides before notifying, so the listener sees the popup already gone.
            setVisibility(GONE);
            if (selectedListener != null) {
                // Time comes first and week second, in the order the interface declares.
                selectedListener.onTimeSelected(tempTimeString,tempTodayString);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Any state other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE. Otherwise the
     * popup is hidden.
     */
    public void toggleVisibility(){
        if(getVisibility()!=VISIBLE){
            setVisibility(VISIBLE);
            return;
        }
        setVisibility(GONE);
    }

    /**
     * Does nothing when no presenter is set. Loaded results return through showInstruments.
     */
    public void loadData() {
        if (presenter != null) {
            presenter.loadInstrumentClasses();
        }
    }

    /**
     * Loaded classes replace only the time grid, never the day grid. Which items show as selected
     * depends on the new items' own flags.
     */
    @Override
    public void showInstruments(List<InstrumentInfo> classes) {
        super.showInstruments(classes);
        if (timeAdapter != null) {
            timeAdapter.setNewData(classes);
        }
    }

    /**
     * Both strings are comma-joined getTime values, or the "0,24" and "0" fallbacks.
     */
    public static interface OnTimeSelectedListener {
        void onTimeSelected(String timeStr,String weekStr);
    }

    public void setSelectedListener(OnTimeSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Fills the time grid directly, without the base-class handling that showInstruments runs.
     */
    public void setTimeTabs(List<InstrumentInfo> classes) {
        if (timeAdapter != null) {
            timeAdapter.setNewData(classes);
        }
    }

    public void setTodayList(List<InstrumentInfo> todayList) {
        if (todayAdapter != null) {
            todayAdapter.setNewData(todayList);
        }
    }

    /**
     * Adds nothing beyond the base-class behavior.
     */
    @Override
    public void showErrorView(String tips, String Mtips) {
        super.showErrorView(tips, Mtips);

    }
}
