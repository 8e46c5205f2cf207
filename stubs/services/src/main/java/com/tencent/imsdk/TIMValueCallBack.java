// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): result callback carrying a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
