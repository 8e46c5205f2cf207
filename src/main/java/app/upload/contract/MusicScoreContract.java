/*
 * Declares the score list screen. The presenter loads, uploads, updates, removes and binds scores,
 * and the view hears each result through its own callback.
 */
package app.upload.contract;

import com.android.audiolive.room.bean.MusicCourseInfo;

import java.util.List;

import app.base.PagerContract;

/**
 * 我的伴奏
 */
public interface MusicScoreContract {

    interface MusicScoreView extends PagerContract.ViewCallback {
        void showMusicScores(List<MusicCourseInfo> musicCourseInfos);

        /**
         * showUploadSuccess is overloaded for a whole list and for a single MusicCourseInfo, so
         * implementers must provide both.
         */
        void showUploadSuccess(List<MusicCourseInfo> musicCourseInfos);

        void showUploadSuccess(MusicCourseInfo musicCourseInfo);

        void showLoadingView(String flag);

        void showBindSuccess(String score_id);
    }

    interface MusicScorePresenter<T> extends PagerContract.PresenterView<T> {
        void loadMusicScores();

        void uploadMusicScore(String url);

        void loadMusicScore(String url);

        void updateMusicScore(String url);

        void removeMusicScore(String url);

        void bindMusicScore(String type, String scoreType);
    }
}
