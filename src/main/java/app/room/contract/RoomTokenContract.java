/*
 * Pairs a child room view with its presenter: both presenter calls take room, child and user ids,
 * and the view receives either the ChildRoomToken or an error code and message.
 */
package app.room.contract;

import app.base.PagerContract;

import com.android.audiolive.room.bean.ChildRoomToken;

public interface RoomTokenContract {

    interface ChildRoomTokenView extends PagerContract.ViewCallback {
        void showLoadingView(String message);

        void showRoomToken(ChildRoomToken roomToken);

        void showRoomTokenError(String errorCode, String errorMessage);

    }

    interface ChildRoomTokenPresenter<T> extends PagerContract.PresenterView<T> {

        void loadChildRoomToken(String roomId, String childId, String userId);

        void requestChildRoom(String roomId, String childId, String userId);

    }

}
