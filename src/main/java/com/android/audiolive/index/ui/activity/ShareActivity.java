/*
 * Invitation sharing screen. It fetches share data through SharePresenter and fills the invitation
 * text, invite code, a QR code and an icon into the front view. The user can then share a snapshot
 * of that view to the QQ, WEIXIN or WEIXIN_CIRCLE targets, save it as an image, or open a details
 * web page. Each share or save click captures view_front at that moment, so a click before
 * showShareResult runs captures the unfilled layout. savedImagePath remembers the last saved file,
 * and downloads are skipped while that file exists.
 */
package com.android.audiolive.index.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.bean.ShareData;
import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.ShapeTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.callback.ShareCallback;
import app.config2.ApiConfig;
import app.contract.ShareContract;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.presenter.SharePresenter;
import app.audio.CacheDirManager;
import app.util2.AppUtils;
import app.util2.BarcodeBitmaps;
import app.util2.ChannelManager;
import app.util2.ToastUtils;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseActivity<SharePresenter> implements ShareContract.View2 {
    public static final String TAG = "ShareActivity";
    /**
     * Null until the first save that captured a bitmap; afterwards it holds the path returned by
     * saveBitmap, which the download button checks to avoid saving again.
     */
    public String savedImagePath = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mPresenter = new SharePresenter();
        mPresenter.onAttach(this);

        mPresenter.loadShareDetails();
    }

    @Override
    public void initViews() {
        CommentTitleView commentTitleView = (CommentTitleView) findViewById(R.id.title_view);
        commentTitleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        View.OnClickListener imageButtons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 截取分享视图
                Bitmap bitmap = ScreenUtils.getInstance().getViewBitmap(findViewById(R.id.view_front));

                // 构造shareData实体
                ShareData shareData = new ShareData();
                // The bitmap is captured fresh on every click, so it reflects whatever
                // showShareResult has filled in so far.
                shareData.setDesp("识别图中二维码立即下载");
                shareData.setTitle(getResources().getString(R.string.app_name));
                shareData.setBitmap(bitmap);

                // All three share buttons use this one handler and the view id picks the target;
                // any other id builds the ShareData but shares nothing.
                switch (v.getId()) {

                    case R.id.btn_share_qq:
                        share(shareData, SHARE_MEDIA.QQ, shareListener);
                        break;
                    case R.id.btn_share_weixin:
                        share(shareData, SHARE_MEDIA.WEIXIN, shareListener);
                        break;
                    case R.id.btn_share_firend:
                        share(shareData, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                        break;

                    default:
                        break;
                }
            }
        };

        View.OnClickListener otherButtons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.btn_share_download:
                        // A new image is written when nothing has been saved yet or the previously
                        // saved file no longer exists; otherwise the user is told it already
                        // exists.
                        if (null != savedImagePath) {
                            File file = new File(savedImagePath);
                            if (file.exists()) {
                                //File has been saved yet at here
                                ToastUtils.showToast("分享图片已存在");
                            } else {
                                saveFrontViewImage(true);
                            }
                        } else {
                            saveFrontViewImage(true);
                        }
                        break;
                    case R.id.btn_share_details:
                        // Teachers and students open different web pages under different titles;
                        // the button label set in initViews uses the same isTeacher check.
                        boolean isTeacher = AppSessionManager.getInstance().isTeacher();
                        if (isTeacher) {
                            // 教师跳转推广明细
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的推广", "url", ApiConfig.getInstance().getSpreadUrl());
                        } else {
                            // 学生跳转邀请面板
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "我的邀请", "url", ApiConfig.getInstance().getInviteInfoUrl());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_share_qq).setOnClickListener(imageButtons);
        findViewById(R.id.btn_share_weixin).setOnClickListener(imageButtons);
        findViewById(R.id.btn_share_firend).setOnClickListener(imageButtons);

        findViewById(R.id.btn_share_download).setOnClickListener(otherButtons);
        // 设置推广明细样式
        TextView shareDetails = (ShapeTextView) findViewById(R.id.btn_share_details);
        shareDetails.setOnClickListener(otherButtons);

        // The label mirrors the destination chosen in otherButtons: teachers see the promotion
        // label, students the invitation label.
        shareDetails.setText(AppSessionManager.getInstance().isTeacher() ? "推广明细" : "邀请明细");
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showErrorView(String method, String msg) {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showShareResult(ShareResult shareResult) {
        // Share data can arrive after the user has left, and filling views on a finishing activity
        // is skipped.
        if (!isFinishing()) {
            TextView share_content = (TextView) findViewById(R.id.tv_share_content);
            share_content.setText(shareResult.getText());
            TextView share_code = (TextView) findViewById(R.id.tv_share_code);
            share_code.setText(String.format("邀请码：%s", shareResult.getInvite_code()));
            // 加载二维码图片到二维码imageview
            ImageView codeImage = (ImageView) findViewById(R.id.image_code);
            // The invite URL is encoded as a 300 by 300 QR bitmap; if encoding returns null, the
            // image view keeps its previous content.
            Bitmap bitmap = BarcodeBitmaps.getInstance().encodeQrCode(shareResult.getInvite_url(), 300, 300);
            if (bitmap != null) {
                codeImage.setImageBitmap(bitmap);
            }
            ImageView shareIcon = (ImageView) findViewById(R.id.ic_share_icon);
            // 加载图标到分享icon
            ImageLoader2.getInstance().loadCover2(shareIcon, shareResult.getInvite_img());
        }
    }

    @Override
    public void showShareDetails(ShareDetails details) {

    }

    /**
     * Created along with the activity instance, so it already exists when initViews wires the
     * share buttons; only errors and cancellations produce a toast.
     */
    public ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            ToastUtils.showToast("分享失败：" + t.getMessage());
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("取消分享");
        }
    };

    /**
     * Empties the image directory first, so earlier saved share images are removed before the new
     * snapshot is written there.
     */
    private void saveFrontViewImage(boolean needToast) {
        try {
            ChannelManager.getInstance().clearDirectory(new File(CacheDirManager.getInstance().getImageDirPath()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 截取分享视图并保存
            Bitmap bitmap = ScreenUtils.getInstance().getViewBitmap(findViewById(R.id.view_front));
            if (null != bitmap) {
                // savedImagePath changes only when a bitmap was captured; a null snapshot keeps
                // the old path and shows no toast.
                savedImagePath = ChannelManager.getInstance().saveBitmap(ShareActivity.this, bitmap, AppUtils.getInstance().buildFilePath(CacheDirManager.getInstance().getImageDirPath(), 0));
                if (needToast) {
                    ToastUtils.showToast("已保存到：" + savedImagePath);
                }
            }
        }
    }
}
