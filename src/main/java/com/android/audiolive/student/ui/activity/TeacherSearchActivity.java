/*
 * Runs a teacher search screen that switches between a tag panel and a results grid. On creation
 * it attaches a presenter and requests hot names, while the search history is read from the SQLite
 * cache and drawn as tappable tags. Typing and pressing enter or the search button, or tapping any
 * tag, passes a keyword through performSearch. That step stores the keyword in the history,
 * redraws the history tags and asks the presenter for page 1. The presenter answers through the
 * TeacherListView callbacks, which fill the adapter or the empty and error view. Back first leaves
 * the results grid and returns to the tags before it closes the screen.
 */
package com.android.audiolive.student.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.adapter.IndexCourseMakesAdapter;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.comlib.bean.SearchHistroy;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.DataChangeView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;

import app.upload.contract.TeacherListContract;
import app.course.presenter.TeacherSearchPresenter;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.StatusBarUtils;
import app.util2.ToastUtils;
import app.dialog2.ConfirmDialog;
import app.manager.PlayListManager;
import app.cache.sqlite.SqlLiteCacheManager;

import java.util.ArrayList;
import java.util.List;

public class TeacherSearchActivity extends BaseActivity<TeacherSearchPresenter> implements TeacherListContract.TeacherListView {

    public IndexCourseMakesAdapter courseAdapter;
    public DataChangeView dataChangeView;
    public EditText searchInput;
    public RecyclerView resultRecyclerView;
    public View tagsRootView, clearView;
    // 大于0表示当前存在搜索历史
    public int historyCount;

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden here, after super.finish(), and only when a focused view still
        // has a window token, because hideSoftInputFromWindow needs that token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back clears the adapter and shows the tag panel again instead
        // of closing, so it takes two back presses from results to leave.
        if (resultRecyclerView != null && resultRecyclerView.getVisibility() != View.GONE) {
            if (courseAdapter != null) {
                courseAdapter.setNewData(null);
            }
            resultRecyclerView.setVisibility(View.GONE);
            tagsRootView.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before setContentView, so mPresenter is already
        // set when the view listeners built later check it for null and destroyed state.
        mPresenter = new TeacherSearchPresenter();
        mPresenter.onAttach(this);
        setContentView(R.layout.activity_teacher_search);
        StatusBarUtils.getInstance().setStatusBarMode(true, this);
        mPresenter.loadHotTeachers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataChangeView != null){
            dataChangeView.reset();
        }
        if (courseAdapter != null) {
            // The adapter is paused before the field is set to null; the adapter's own loaders and
            // players are not touched anywhere else in this class.
            courseAdapter.pause();
            courseAdapter = null;
        }
        searchInput = null;
        historyCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back (repeat count 0) is routed to onBackPressed, so holding the
        // key does not skip past the results view and close the screen; repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchInput != null){
            AppUtils.getInstance().hideKeyboard(this, searchInput);
        }
    }

    @Override
    public void initData() {
        showHistory();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        findViewById(R.id.view_status_bar).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(this);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_remove:
                        // historyCount > 0 means the last showHistory call found entries, so the
                        // confirm dialog appears only when there is something to delete.
                        if (historyCount > 0){
                            AppUtils.getInstance().hideKeyboard(TeacherSearchActivity.this, searchInput);
                            ConfirmDialog.getInstance(TeacherSearchActivity.this)
                                    .setTitleText("删除提示")
                                    .setContentText("清空搜索记录后无法恢复，是否继续？")
                                    .setSubmitText("删除").setCancelText("取消")
                                    .setOnActionListener(new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The history tags are redrawn only if the cache
                                            // reports that the clear succeeded; otherwise the old
                                            // tags stay on screen.
                                            if (SqlLiteCacheManager.getInstance().clearSearchHistory()) {
                                                showHistory();
                                            }
                                        }
                                    }).show();
                        }else{
                            ToastUtils.showToast("暂无搜索记录可清除");
                        }
                        break;
                    case R.id.btn_cancel:
                        finish();
                        break;
                    case R.id.btn_clean:
                        // Emptying the text also fires the TextWatcher below, which hides this
                        // clear button again.
                        searchInput.setText("");
                        break;
                    case R.id.btn_search:
                        searchInputText(false);
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.btn_search).setOnClickListener(onClickListener);
        findViewById(R.id.btn_remove).setOnClickListener(onClickListener);
        clearView = findViewById(R.id.btn_clean);
        clearView.setOnClickListener(onClickListener);

        searchInput = (EditText) findViewById(R.id.et_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the input field does
                    // not change width while the user types.
                    clearView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_DOWN triggers a search, so a single enter press (down plus up)
                // searches once; returning false still lets the EditText handle the key itself.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    searchInputText(false);
                }
                return false;
            }
        });

        resultRecyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        tagsRootView = findViewById(R.id.music_tags_root);

        resultRecyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, 1, false));
        // The adapter starts with null data, so the empty view set below is what shows until the
        // first result arrives.
        courseAdapter = new IndexCourseMakesAdapter(getContext(), null);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMediaDetail(courseAdapter.getData(), position);
            }
        });
        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (courseAdapter != null){
                    // 暂无翻页
                    courseAdapter.loadMoreEnd();
                }
            }
        }, resultRecyclerView);
        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the empty or error view searches again with whatever text is in
                // the input now, not with the keyword that failed.
                if (mPresenter != null && !mPresenter.isDestroyed()) {
                    searchInputText(false);
                }
            }
        });
        courseAdapter.setEmptyView(dataChangeView);
        resultRecyclerView.setAdapter(courseAdapter);
    }

    /**
     * Rebuilds the hot-name tags from scratch each call; a null or empty list hides the whole hot
     * section and clears any old tags.
     */
    public void setHostTeachers(List<String> names) {
        ViewGroup mHistoryGroup = (FlexboxLayout) findViewById(R.id.cache_host);
        if (names != null && names.size() > 0) {
            findViewById(R.id.view_hot).setVisibility(View.VISIBLE);
            mHistoryGroup.removeAllViews();
            for (int i = 0; i < names.size(); i++) {
                String tv = names.get(i);
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getInstance().dpToPx(13.0f));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText(tv);
                textView.setGravity(Gravity.CENTER);
                FrameLayout frameLayout = new FrameLayout(mHistoryGroup.getContext());
                // The same margin is applied to all four sides of each tag inside its own
                // FrameLayout, so two neighbouring tags end up 6 + 6 = 12 dp apart.
                final int margin = ScreenUtils.getInstance().dpToPx(6.0f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                textView.setLayoutParams(lp);
                frameLayout.addView(textView, lp);
                // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices show
                // the tags without the drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_teacher_search_tag));
                }
                // The name is stored as the view's tag so the shared click listener can read it
                // back from v without capturing the loop variable.
                textView.setTag(tv);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchInput != null) {
                            String tag = (String) v.getTag();
                            // Filling the input and moving the cursor to the end keeps the field
                            // in line with the search that runs, so a later retry or search button
                            // press repeats the same keyword.
                            searchInput.setText(tag);
                            searchInput.setSelection(tag.length());
                            // Passing false means a tapped hot name is also saved into the search
                            // history, exactly like a typed query.
                            performSearch(tag, false);
                        }
                    }
                });
                mHistoryGroup.addView(frameLayout);
            }
        } else {
            mHistoryGroup.removeAllViews();
            findViewById(R.id.view_hot).setVisibility(View.GONE);
        }
    }

    private void showHistory() {
        // Reads the whole stored history and redraws it; it is called on init, after each saved
        // keyword and after a successful clear, so the tags always show the cache's current
        // contents.
        List<SearchHistroy> searchHistroies = SqlLiteCacheManager.getInstance().getSearchHistory();
        ViewGroup mHistoryGroup = (FlexboxLayout) findViewById(R.id.cache_histroy);
        if (searchHistroies != null && searchHistroies.size() > 0) {
            findViewById(R.id.layout_histroy).setVisibility(View.VISIBLE);
            historyCount ++;
            mHistoryGroup.removeAllViews();
            for (int i = 0; i < searchHistroies.size(); i++) {
                String tv = searchHistroies.get(i).getSearch_key();
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getInstance().dpToPx(13.0f));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText(tv);
                textView.setGravity(Gravity.CENTER);
                FrameLayout frameLayout = new FrameLayout(mHistoryGroup.getContext());
                final int margin = ScreenUtils.getInstance().dpToPx(6.0f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                textView.setLayoutParams(lp);
                frameLayout.addView(textView, lp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_teacher_search_tag));
                }
                textView.setTag(tv);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchInput != null) {
                            String tag = (String) v.getTag();
                            searchInput.setText(tag);
                            searchInput.setSelection(tag.length());
                            performSearch(tag, false);
                        }
                    }
                });
                mHistoryGroup.addView(frameLayout);
            }
        } else {
            historyCount = 0;
            findViewById(R.id.layout_histroy).setVisibility(View.GONE);
            mHistoryGroup.removeAllViews();
        }
    }

    private void searchInputText(boolean isDeleteTag) {
        // Surrounding whitespace is trimmed and a blank result does nothing, so no empty keyword
        // is sent or saved; for example "  math " searches for "math" and "   " is ignored.
        String key = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            performSearch(key, isDeleteTag);
        }
    }

    private void performSearch(String keyword, boolean isDeleteTag) {
        // A null or destroyed presenter drops the search entirely, so no history is saved either
        // in that case.
        if (mPresenter != null && !mPresenter.isDestroyed()) {
            // When the flag is false the keyboard is hidden and the keyword is stored; history
            // tags are redrawn only if the insert reports success.
            if (!isDeleteTag){
                AppUtils.getInstance().hideKeyboard(this, searchInput);
                if (SqlLiteCacheManager.getInstance().insertSearchKey(keyword)){
                    showHistory();
                }
            }
            // Each search always asks for page 1, which fits the load-more listener that ends
            // paging at once.
            mPresenter.loadTeachers(keyword, 1);
        }
    }

    // 复制列表交给播放列表管理，并打开播放界面
    public void openMediaDetail(List<MediaInfo> list, int position) {
        // The items are copied into a new list, so the play list holds its own list object and
        // later adapter changes such as setNewData(null) do not change the list it was given.
        List mediaInfos = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mediaInfos.add(list.get(i));
            }
        }
        Logger.debug("BaseActivity", "startMediaDetailsActivity-->POSITION:" + position);
        // With no items nothing opens, so a click on an empty list does not start the player
        // screen.
        if (mediaInfos.size() > 0) {
            PlayListManager.getInstance().setPlayList(mediaInfos, position);
            // The extras tell the player screen the course type and the formatted start position;
            // the same position is also handed to PlayListManager together with the list.
            Intent intent = new Intent(getContext(), VerticalAnchorVideoAvtivity.class);
            intent.putExtra("course_type", "2");
            intent.putExtra("position", AppUtils.getInstance().formatPosition(position));
            startActivity(intent);
        }
    }

    @Override
    public void showLoadingView(int num) {
        // The count argument is ignored; every load shows the same progress dialog.
        showProgressDialog("搜索中,请稍后...");
    }

    @Override
    public void showErrorView(String code, String error) {
        // Nothing is updated once the activity is finishing, so a late response cannot touch views
        // that are being torn down.
        if (!isFinishing()) {
            closeProgressDialog();
            ToastUtils.showToast(error);
            if (courseAdapter != null) {
                // Code "-2" counts as an empty result, clears the list and shows the empty view;
                // any other code counts as a failure and shows the error view with retry.
                if ("-2".equals(code)) {
                    courseAdapter.setNewData(null);
                    courseAdapter.loadMoreEnd();
                    if (dataChangeView != null) {
                        dataChangeView.showEmptyView(error);
                    }
                } else {
                    courseAdapter.loadMoreFail();
                    if (dataChangeView != null) {
                        dataChangeView.showErrorView(error);
                    }
                }
            }
        }
    }

    @Override
    public void showTeachers(List<MediaInfo> teachers) {
        // The progress dialog is closed before the finishing check, so it is dismissed even when
        // the screen is already closing.
        closeProgressDialog();
        if (!isFinishing()) {
            if (dataChangeView != null) {
                // Resetting the data view clears any empty or error state left over from an
                // earlier failed search before the new items are shown.
                dataChangeView.reset();
            }
            if (resultRecyclerView != null && resultRecyclerView.getVisibility() != View.VISIBLE){
                resultRecyclerView.setVisibility(View.VISIBLE);
            }
            if (tagsRootView != null && tagsRootView.getVisibility() != View.GONE){
                tagsRootView.setVisibility(View.GONE);
            }
            if (courseAdapter != null) {
                // loadMoreComplete comes before setNewData so the load-more footer is back in its
                // normal state before the adapter takes the new list.
                courseAdapter.loadMoreComplete();
                courseAdapter.setNewData(teachers);
            }
        }
    }

    @Override
    public void showHotTeachers(List<String> hots) {
        if (!isFinishing()) {
            // Hot names that arrive after the screen starts finishing are dropped instead of being
            // built into views.
            setHostTeachers(hots);
        }
    }

    @Override
    public void showErrorView(int errorTxt, String msg) {
    }

    @Override
    public void complete() {
    }

}
