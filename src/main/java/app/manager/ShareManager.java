/*
 * Shares a bitmap image or a web link through the share SDK from an activity, relaying each share
 * event to one caller-supplied ShareCallback. Both share methods store the callback in a field and
 * build a listener that reads that field when each event fires. As a result, only the most recent
 * caller hears events, even for a share started earlier. reset clears that callback and the shared
 * instance, after which getInstance builds a new manager.
 */
package app.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.callback.ShareCallback;
import app.util2.Logger;
import app.util2.ToastUtils;

public class ShareManager {
    /**
     * Overwritten by each shareImage or shareWeb call and cleared by reset; it may be null, which
     * every listener checks before forwarding.
     */
    public ShareCallback callback;

    public static final String TAG = "ShareManager";

    /**
     * Created lazily by getInstance and set to null by reset.
     */
    public static volatile ShareManager instance;

    public static ShareManager getInstance() {
        synchronized (ShareManager.class) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
            return instance;
        }
    }

    /**
     * 分享图片
     */
    public void shareImage(Activity activity, ShareData shareData, SHARE_MEDIA mediaType, ShareCallback callback) {
        // Without data or a bitmap the user sees a toast and the callback is never called, not
        // even onError; the callback stored by an earlier share is left as it was.
        if (shareData == null || shareData.getBitmap() == null) {
            ToastUtils.show("Bitmap不能为空");
            return;
        }

        this.callback = callback;

        // The same bitmap serves as both the shared image and its thumbnail, with title and
        // description taken from shareData.
        UMImage image = new UMImage(activity, shareData.getBitmap());//bitmap文件
        image.setTitle(shareData.getTitle());//标题
        image.setDescription(shareData.getDesp());//描述
        image.setThumb(new UMImage(activity, shareData.getBitmap()));//缩略图
        // share() starts the platform flow; its events arrive later on the listener below, which
        // only forwards them to the stored callback.
        new ShareAction(activity).setPlatform(mediaType)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onError(share_media, throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onCancel(share_media);
                        }
                    }
                }).share();
    }

    /**
     * shareData must be non-null here, since its getters are called directly; the page at its URL
     * is shared with its title and description.
     */
    public void shareWeb(Activity activity, ShareData shareData, SHARE_MEDIA mediaType, ShareCallback callback) {
        this.callback = callback;
        UMWeb web = new UMWeb(shareData.getUrl());
        web.setTitle(shareData.getTitle());//标题
        web.setDescription(shareData.getDesp());//描述
        // A null or empty icon falls back to the app launcher drawable as thumbnail; otherwise the
        // icon string is handed to UMImage.
        if (TextUtils.isEmpty(shareData.getIcon())) {
            web.setThumb(new UMImage(activity, R.drawable.ic_launcher));//缩略图
        } else {
            web.setThumb(new UMImage(activity, shareData.getIcon()));//缩略图
        }
        new ShareAction(activity).setPlatform(mediaType)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Unlike shareImage, each event is logged before being forwarded.
                        Logger.debug(TAG, "onStart-->share_media:" + share_media);
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Logger.debug(TAG, "onResult-->share_media:" + share_media);
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Logger.debug(TAG, "onError-->share_media:" + share_media + ",throwable:" + throwable.getMessage());
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onError(share_media, throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.debug(TAG, "onCancel-->share_media:" + share_media);
                        if (ShareManager.this.callback != null) {
                            ShareManager.this.callback.onCancel(share_media);
                        }
                    }
                }).share();
    }

    /**
     * Listeners of shares already started belong to the old instance, whose callback is now null,
     * so their later events are dropped; the next getInstance call returns a fresh manager.
     */
    public void reset() {
        callback = null;
        instance = null;
    }
}
