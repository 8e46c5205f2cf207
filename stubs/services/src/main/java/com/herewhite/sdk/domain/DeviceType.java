// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): the kind of input device.
package com.herewhite.sdk.domain;

public enum DeviceType {
    touch, desktop
}
