// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): kinds of group tips.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit
}
