// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): conversation refresh events (none fire: nothing is stored).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
