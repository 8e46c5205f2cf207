/*
 * Declares the micro-course detail screen. The presenter loads details and collects or uncollects
 * a video by id, and the view has a separate callback for each outcome, including a
 * details-specific error.
 */
package app.upload.contract;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;

import app.base.PagerContract;

/**
 * 微课详情
 */
public interface MicrosVideoContract {

    interface MicrosVideoView extends PagerContract.ViewCallback {

        void showMicrosVideoDetails(MicrosCourseVideoDetails videoDetails);

        void showLoadingView(String flag);

        void showMicrosVideoDetailsError(String code, String message);

        /**
         * Collect and uncollect results arrive on separate callbacks, both carrying a CallResult.
         */
        void showCollectResult(CallResult callResult);

        void showUnCollectResult(CallResult callResult);
    }

    interface MicrosVideoPresenter<T> extends PagerContract.PresenterView<T> {
        void loadVideoDetails(String videoId);

        void collectVideo(String videoId);

        void uncollectVideo(String videoId);
    }
}
