/*
 * Defines the view and presenter pair for a course music screen: the presenter loads a course's
 * music list and room token, updates, uploads and finishes the course, and sends likes and beats
 * to a room, while the view receives each result or an error.
 */
package app.room.contract;

import app.base.PagerContract;

import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;

import java.util.List;

public interface CourseMusicContract {

    interface CourseMusicView extends PagerContract.ViewCallback {
        void showLoadingView(String message);

        void showCourseMusic(List<MusicCourseInfo> musicList);

        void showRoomToken(RoomToken roomToken);

        /**
         * Token and course failures arrive through separate callbacks, each with an error code and
         * message.
         */
        void showRoomTokenError(String errorCode, String errorMessage);

        void showCourseError(String errorCode, String errorMessage);

    }

    interface CourseMusicPresenter<T> extends PagerContract.PresenterView<T> {

        void loadCourseMusic(String courseId);

        void updateCourseStatus(String courseId, String status);

        void uploadCourse(String signId, String courseId);

        void finishCourse(String signId, String courseId);

        void loadRoomToken(String courseId);

        void sendLikes(String roomId);

        void sendBeats(String roomId);

    }

}
