/*
 * Builds the fixed parameter map that BaseEngine passes to HttpConfig.setDefaultParams before each
 * ResultInfo request. getHeaders creates a new map on every call, reading the device id, channel,
 * app name and role from their managers at that moment, so session changes show up on the next
 * request.
 */
package app.http.engine;

import android.os.Build;

import app.audio.ApkManager;
import app.manager.AppSessionManager;
import app.util2.AppUtils;
import app.util2.ChannelManager;

import java.util.HashMap;
import java.util.Map;

/**
 * CommonParams 配置固定参数
 */
public class CommonParams {

    public static CommonParams instance;

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first calls all
     * receive the same object.
     */
    public static CommonParams getInstance() {
        synchronized (CommonParams.class) {
            synchronized (CommonParams.class) {
                if (instance == null) {
                    instance = new CommonParams();
                }
            }
            return instance;
        }
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String auth_key = "YOUR_SYSCODE";
        headers.put("syscode", auth_key); //设置秘钥
        headers.put("device_id", AppSessionManager.getInstance().getImei()); //设备码
        headers.put("package_name", "com.android.audiolives");
        String channel = ChannelManager.getInstance().getChannel(AppUtils.getInstance().getContext());
        headers.put("um_channel", channel); //当前channel
        headers.put("imeil", AppSessionManager.getInstance().getImei()); //设备码
        // The brand is prefixed only when the model string does not already contain it. For
        // example, brand "Foo" with model "Bar 5" gives "Foo Bar 5 " plus the release, while model
        // "Foo X" gives "Foo X " plus the release.
        headers.put("sys_version", (Build.MODEL.contains(Build.BRAND) ? "" : Build.BRAND + " ")
                + Build.MODEL + " " + Build.VERSION.RELEASE); //系统版本
        headers.put("app_version", "3.3.01"); //app版本
        headers.put("app_name", ApkManager.getInstance().getAppName()); //app名称
        // Sends "1" when the session's isTeacher() is true, otherwise "0".
        headers.put("req_source", AppSessionManager.getInstance().isTeacher() ? "1" : "0"); //请求来源
        return headers;
    }

    public String getAppCode() {
        return "20000";
    }

    /**
     * 额外的参数
     */
    public void applyHeaders(Map<String, String> headers) {

    }
}
