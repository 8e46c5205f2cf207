// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): SDK settings, only kept.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    /**
     * Log settings are only stored; no log is printed or written, as the SDK would do.
     */
    private boolean logPrint;
    private int logLevel;
    private String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        this.logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        this.logPath = path;
        return this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
