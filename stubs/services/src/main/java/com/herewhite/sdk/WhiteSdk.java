// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): joins rooms whose scenes live in this process.
package com.herewhite.sdk;

import android.content.Context;

import com.herewhite.sdk.domain.Promise;

public class WhiteSdk {
    private final WhiteboardView view;
    private final WhiteSdkConfiguration configuration;

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration) {
        // Context is ignored and configuration only kept, whereas the real SDK sets up the board
        // in the view.
        this.view = view;
        this.configuration = configuration;
    }

    /**
     * Joins the room named by params.getUuid(): onPhaseChanged(connecting), then the Room through the promise,
     * then onPhaseChanged(connected) and onRoomStateChanged with the full state, all on the main looper.
     * An empty uuid or token fails through catchEx. Rooms with the same uuid share their scenes.
     */
    public void joinRoom(RoomParams params, AbstractRoomCallbacks callbacks, Promise<Room> promise) {
        Room.join(view, params, callbacks, promise);
    }
}
