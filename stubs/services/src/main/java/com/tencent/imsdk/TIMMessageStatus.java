// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): message states.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
