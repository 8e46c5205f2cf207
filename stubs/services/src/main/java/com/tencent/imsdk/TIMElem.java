// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): one element of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
