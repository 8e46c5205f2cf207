/*
 * Declares the presenter and view pair for micro classes: paged loading, upload and delete on the
 * presenter side, and on the view side a typed loading state, the MicroInfo list and one success
 * callback for each change.
 */
package app.teacher.contract;

import app.base.PagerContract;
import com.android.audiolive.teacher.bean.MicroInfo;

import java.util.List;

/**
 * 微课管理
 */

public interface MicroContract {
    interface MicroPresenter<T> extends PagerContract.PresenterView<T> {
        void loadMicroPage(int page);

        void uploadMicro(String title, String instrument_id, String cover, String path, String intro);

        void deleteMicro(String musicid);
    }

    interface MicroView extends PagerContract.ViewCallback {
        void showLoadingView(String type);

        void showMusicScores(List<MicroInfo> mldates);

        void uploadSuccess();

        void deteleUploadSuccess();

    }
}
