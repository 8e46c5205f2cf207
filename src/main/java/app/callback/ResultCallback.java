/*
 * Reports whether an operation succeeded, or failed with a code and message.
 */
package app.callback;

public interface ResultCallback {
    void onSuccess();

    void onError(int code, String errorMsg);
}
