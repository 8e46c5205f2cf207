// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): SDK settings, only kept.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.DeviceType;

public class WhiteSdkConfiguration {
    private final DeviceType deviceType;
    private final double zoomMinScale;
    private final double zoomMaxScale;

    public WhiteSdkConfiguration(DeviceType deviceType, double zoomMinScale, double zoomMaxScale) {
        this.deviceType = deviceType;
        this.zoomMinScale = zoomMinScale;
        this.zoomMaxScale = zoomMaxScale;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }
}
