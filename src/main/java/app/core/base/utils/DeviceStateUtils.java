/*
 * Lazily created singleton that answers whether call notifications may show full screen, based on
 * the overlay permission.
 */
package app.core.base.utils;

import app.util2.DeviceInfo;

/**
 * State of this device that decides how call notifications may show.
 */
public class DeviceStateUtils {

    public static volatile DeviceStateUtils instance;

    /**
     * Double-checked locking on the volatile field creates one instance even when threads race.
     */
    public static DeviceStateUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceStateUtils.class) {
                if (instance == null) {
                    instance = new DeviceStateUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Whether a notification may open its screen over other apps (full-screen intent): true when
     * this app is allowed to draw over other apps.
     */
    public boolean isFullScreenEnabled() {
        // Nothing is cached here; each call asks DeviceInfo again.
        return DeviceInfo.getInstance().hasOverlayPermission();
    }
}
