// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): login-state events of the current user.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
