// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): group tips events (the stand-in has no groups, so none fire).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
