/*
 * Callbacks for the outcome of a call: error, reject, answer, cancel, or another call event.
 */
package app.room.message;

public interface CallActionListener {

    void onError(int code,String message);
    void onRejectCall();
    void onAnswerCall();
    void onCancelCall();

    void onCallEvent(String message);
}
