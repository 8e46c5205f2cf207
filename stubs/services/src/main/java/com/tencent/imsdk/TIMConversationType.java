// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): conversation kinds.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
