// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): an error reported through Promise.catchEx.
package com.herewhite.sdk.domain;

public class SDKError extends Exception {
    public SDKError(String message) {
        super(message);
    }
}
