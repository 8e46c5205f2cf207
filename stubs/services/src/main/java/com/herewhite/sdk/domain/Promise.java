// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): asynchronous result of a room call, delivered on the main looper.
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T t);

    void catchEx(SDKError t);
}
