/*
 * Settings screen offering cache cleanup, a version check and logout, and showing the app version
 * and current cache size. onCreate attaches a CachePresenter and asks it to measure the cache
 * directory; the presenter reports back through showCacheSize. Clearing the cache deletes that
 * directory and, on success, asks the presenter to measure again so the shown size refreshes.
 * Logout goes through a cancellable confirm dialog that clears the session and closes the screen.
 */
package com.android.audiolive.index.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.comlib.view.CommentTitleView;

import app.util2.AppUtils;
import app.contract.CacheContract;
import app.presenter.CachePresenter;
import app.manager.AppSessionManager;
import app.manager.VersionManager;
import app.audio.CacheDirManager;
import app.util2.ChannelManager;
import app.util2.ToastUtils;
import app.dialog2.ConfirmDialog;
import app.cache.sqlite.ApkDownloadManager;

import java.io.File;

public class SettingActivity extends BaseActivity<CachePresenter> implements CacheContract.View2 {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The presenter is created here, so mPresenter is null until onCreate reaches this line;
        // the cache click handler checks for null before recalculating.
        mPresenter = new CachePresenter();
        mPresenter.onAttach(this);
        mPresenter.calculateCacheSize(CacheDirManager.getInstance().getCacheDirPath());
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btn_clean_cache) {
                    // The download manager is reset before the deletion and regardless of whether
                    // the deletion succeeds.
                    ApkDownloadManager.getInstance().reset();
                    File cacheFileDirs = new File(CacheDirManager.getInstance().getCacheDirPath());
                    // The toast and recalculation happen only when deleteDirectory reports
                    // success; on failure the old size stays on screen and no message appears.
                    if (ChannelManager.getInstance().deleteDirectory(cacheFileDirs)) {
                        ToastUtils.showToast("已清除本地缓存");
                        if (null != mPresenter)
                            mPresenter.calculateCacheSize(CacheDirManager.getInstance().getCacheDirPath());
                    }
                } else if (id == R.id.btn_version) {
                    VersionManager.getInstance().checkVersion(SettingActivity.this, false);
                } else if (id == R.id.btn_unlogin) {
                    ConfirmDialog.newInstance(SettingActivity.this)
                            .setTitleText("账号登出").setContentText("确定要登出当前账号吗？").setSubmitTextColor(getResources().getColor(R.color.red))
                            .setSubmitText("确定").setCancelText("取消")
                            .setDialogCancelable(true).setDialogCanceledOnTouchOutside(true).setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSubmit() {
                            AppSessionManager.getInstance().clearSession();
                            finish();
                        }
                    }).show();
                }
            }
        };
        findViewById(R.id.btn_clean_cache).setOnClickListener(onClickListener);
        findViewById(R.id.btn_version).setOnClickListener(onClickListener);
        findViewById(R.id.btn_unlogin).setOnClickListener(onClickListener);

        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        TextView tvSpace = (TextView) findViewById(R.id.tv_version);
        tvSpace.setText(AppUtils.getInstance().getVersionName());
    }

    @Override
    public void showCacheSize(double size) {
        // The measurement may report after the user has left, and updating a finishing activity is
        // skipped. "%s" prints the double as is, so 12.5 shows as "12.5M" and 0 as "0.0M".
        if (!isFinishing()) {
            ((TextView) findViewById(R.id.tv_cache_size)).setText(String.format("%sM", size));
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showErrorView(String method, String msg) {

    }
}
