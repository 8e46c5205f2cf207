/*
 * Receives each stage of a share to a SHARE_MEDIA platform: start, result, error with its
 * throwable, or cancel.
 */
package app.callback;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareCallback {
    void onStart(SHARE_MEDIA share_media);

    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
