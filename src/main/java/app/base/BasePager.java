/*
 * Base for view-pager pages driven by the host activity: the host forwards lifecycle calls, and
 * the page turns them into a single data load, a visibility flag and a presenter detach on
 * destroy. Subclasses supply initView and initData and may set presenter, mediaInfo, position and
 * title. dataLoaded makes initData run at most once, either inside setContentView or at the first
 * onStart. The page also owns one lazily built loading dialog, which is closed on destroy.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.view.MediaCustomADLayout;

import app.dialog2.ProgressDialog;

/**
 * One page of a view pager that behaves like a small screen: it owns a root view and a presenter
 * and gets the host activity's lifecycle for as long as it is the current page. setContentView
 * inflates the root, loads the data (initData, when isAutoRefresh) and then dresses the views
 * (initView). The page counts as visible between onStart and onStop.
 */
public abstract class BasePager<P extends PagerContract.PresenterView> {

    public final Activity activity;
    public View rootView;
    public P presenter;
    public MediaInfo mediaInfo;
    public int position;
    /** The page's key; a teacher page keeps the teacher's user id here. */
    public String title;
    private boolean visible;
    /**
     * Set just before initData runs, so it runs once even if onStart follows an automatic load.
     */
    private boolean dataLoaded;
    private ProgressDialog loadingDialog;

    public BasePager(Activity activity) {
        this.activity = activity;
    }

    public void setContentView(int layoutId) {
        rootView = View.inflate(activity, layoutId, null);
        // When the load is automatic, initData runs before initView, so it must not rely on views
        // that initView prepares.
        if (isAutoRefresh()) {
            dataLoaded = true;
            initData();
        }
        initView();
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * Whether initData runs as soon as the root is inflated; otherwise it runs at the first onStart.
     */
    public boolean isAutoRefresh() {
        return false;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById3(int id) {
        // Returns null before setContentView; the unchecked cast means a wrong target type fails
        // at the caller's assignment with a ClassCastException.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActivityFinishing() {
        // A missing activity counts as finishing, so callers skip UI work.
        return activity == null || activity.isFinishing();
    }

    public boolean isBanner() {
        return mediaInfo != null && mediaInfo.getItemType() == MediaInfo.ITEM_TYPE_BANNER;
    }

    /**
     * Fills parent with the ad of a banner page; its back button closes the screen.
     */
    public void addAdLayout(FrameLayout parent) {
        if (parent == null) {
            return;
        }
        MediaCustomADLayout adLayout = new MediaCustomADLayout(activity);
        adLayout.setAdInfo(mediaInfo);
        adLayout.setOnAdClickListener(new MediaCustomADLayout.AdClickListener() {
            @Override
            public void onAdClick(View v) {
                if (!isActivityFinishing()) {
                    activity.finish();
                }
            }
        });
        // Old children are removed first, so repeated calls leave a single ad layout.
        parent.removeAllViews();
        parent.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void showLoadingDialog(String message) {
        // Nothing is shown on a finishing activity.
        if (isActivityFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setMessage(message);
        // A dialog already showing just gets the new message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onCreate() {
    }

    public void onStart() {
        visible = true;
        // Example: with isAutoRefresh false, setContentView skips the load, the first onStart runs
        // initData, and later onStarts only set visible.
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        visible = false;
    }

    /**
     * The current page is asked to play again (e.g. after coming back to it).
     */
    public void onRePlay() {
    }

    public void onDestroy() {
        visible = false;
        dismissLoadingDialog();
        if (presenter != null) {
            // For an RxBasePresenter this drops the view and unsubscribes its running requests.
            presenter.onDetach();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return whether the host may handle back (leave the screen)
     */
    public boolean onBackPressed() {
        // Returning false keeps the host from handling back.
        return true;
    }
}
