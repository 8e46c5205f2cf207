// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): result callback without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
