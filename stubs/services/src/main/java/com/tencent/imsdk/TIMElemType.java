// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): message element kinds used by the app.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Custom, GroupTips
}
