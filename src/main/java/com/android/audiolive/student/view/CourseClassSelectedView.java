/*
 * A panel, hidden by default, that lists instrument classes, each holding instruments, and returns
 * the chosen instrument ids as one string. The inherited presenter loads the list. The overridden
 * callbacks either show a loading or error overlay in the DataChangeView, or hide that overlay and
 * fill the adapter. On submit, the selected ids are joined with commas, the panel hides, and the
 * SelectedListener receives the result. Tapping view_toor_view only hides the panel.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.adapter.CourseClassAdapter;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util2.Logger;

import java.util.List;

public class CourseClassSelectedView extends BaseCourseSelectedView {

    public CourseClassAdapter adapter;
    public DataChangeView dataChangeView;
    public SelectedListener selectedListener;

    public static final String TAG = "CourseClassSelectedView";

    public CourseClassSelectedView(Context context) {
        this(context, null);
    }

    public CourseClassSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseClassSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_course_selected_layout, this);
        // Starts hidden; toggle or show opens it.
        setVisibility(GONE);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.view_toor_view:
                        setVisibility(GONE);
                        break;
                    case R.id.btn_submit:
                        notifySelection();
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.view_toor_view).setOnClickListener(clickListener);
        findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        RecyclerView recyclerView = findViewById(R.id.view_recycler_view);
        // The list height is fixed before any data arrives, so the panel keeps the same size
        // whatever the number of classes.
        recyclerView.getLayoutParams().height = getSelectHeight();
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), GridLayoutManager.VERTICAL, false));
        adapter = new CourseClassAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Clicks do nothing at this level. Submit reads each InstrumentInfo's isSelected flag
            // instead.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
        recyclerView.setAdapter(adapter);
        dataChangeView = findViewById(R.id.view_loading_empty);
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The retry button on the overlay asks the presenter for the instrument list
                // again.
                if (presenter!=null){
                    presenter.loadInstruments();
                }
            }
        });
    }

    /**
     * Collects every selected instrument across all classes and skips classes whose instrument
     * list is null. For example, ids 3 and 7 build "3,7," and the trailing comma is cut to give
     * "3,7". With nothing selected the result is "0". The panel hides before the listener runs,
     * and with no adapter data it hides without notifying.
     */
    private void notifySelection() {
        if (adapter != null && adapter.getData() != null) {
            StringBuilder ids = new StringBuilder();
            List<InstrumentClass> dataList = adapter.getData();
            for (InstrumentClass instrumentClass : dataList) {
                List<InstrumentInfo> instruments = instrumentClass.getInstruments();
                if (instruments != null) {
                    for (InstrumentInfo instrumentInfo : instruments) {
                        if (instrumentInfo.isSelected()) {
                            ids.append(instrumentInfo.getId()).append(",");
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(ids.toString())) {
                ids.append("0");
            }
            String selectedResult = ids.toString();
            selectedResult = selectedResult.endsWith(",") ? selectedResult.substring(0, selectedResult.length() - 1) : selectedResult;
            Logger.debug(TAG, "选中：" + selectedResult);
            setVisibility(GONE);
            if (selectedListener != null) {
                selectedListener.onSelected(selectedResult);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void loadInstruments() {
        if (presenter != null) {
            presenter.loadInstruments();
        }
    }

    /**
     * Room for three 110 dp rows plus a footer: 3×110+78 = 408 dp when the reported screen height
     * is above 1920, and 3×110+36 = 366 dp otherwise.
     */
    private int getSelectHeight() {
        int height = 0;
        if (ScreenUtils.getInstance().getScreenHeight() > 1920) {
            height += ScreenUtils.getInstance().dpToPx(110.0F) * 3;
            height += ScreenUtils.getInstance().dpToPx(78.0F);
        } else {
            height += ScreenUtils.getInstance().dpToPx(110.0F) * 3;
            height += ScreenUtils.getInstance().dpToPx(36.0F);
        }
        return height;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide(){
        setVisibility(GONE);
    }

    /**
     * Opens the panel when it is hidden and closes it when it is visible.
     */
    public void toggle() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Replaces the list directly, without changing the overlay's state.
     */
    public void setTabs(List<InstrumentClass> dataList) {
        if (adapter != null) {
            adapter.setNewData(dataList);
        }
    }

    @Override
    public void showInstrumentClasses(List<InstrumentClass> dataList) {
        super.showInstrumentClasses(dataList);
        // The overlay is reset and hidden so the loaded list shows beneath it.
        if (dataChangeView != null) {
            dataChangeView.reset();
            dataChangeView.setVisibility(GONE);
        }
        if (adapter != null) {
            adapter.setNewData(dataList);
        }
    }

    @Override
    public void showErrorView(String errorCode, String errorMessage) {
        super.showErrorView(errorCode, errorMessage);
        if (dataChangeView != null) {
            // The overlay must be made visible again, because a successful load hides it.
            dataChangeView.setVisibility(VISIBLE);
            dataChangeView.showErrorView(errorMessage);
        }
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        if (dataChangeView != null) {
            dataChangeView.setVisibility(VISIBLE);
            // A loading message is shown on the overlay while the request runs.
            dataChangeView.showLoadingText("获取乐器列表中...");
        }
    }

    /**
     * Receives either "0" or a comma-joined id list, e.g. "3,7".
     */
    public interface SelectedListener {
        void onSelected(String instrumentIds);
    }
}
