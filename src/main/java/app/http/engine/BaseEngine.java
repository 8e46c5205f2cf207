/*
 * Sends HTTP requests through the shared HttpClient and turns the responses into ResultInfo
 * objects or plain parsed objects. Subclasses supply only the target URL, through getBaseUrl. The
 * public Observable methods wrap the private workers doSync and doSyncWithFlags, which run in a
 * fixed order: install the CommonParams defaults, send the request, parse a 200 body with Gson,
 * then react to certain result codes by clearing the session, restarting the app, or refreshing
 * the public key and resending. Non-200 statuses and exceptions are mapped to a ResultInfo with a
 * string code and a message, so the workers report failures as values instead of throwing.
 * getBaseUrl is read when the work runs on the IO thread, not when the Observable is built.
 */
package app.http.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.util2.AppUtils;
import app.util2.ToastUtils;

import com.android.comlib.manager.LibApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.GoagalInfo;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import httplib.net.client.HttpClient;
import httplib.net.config.HttpConfig;
import httplib.net.entity.HttpResponse;
import httplib.net.entity.RequestParams;
import httplib.util.FileUtil;
import httplib.util.Logger;
import httplib.util.StorageUtil;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.apache.http.conn.ConnectTimeoutException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * T is the payload type inside ResultInfo for the ResultInfo methods, but the type of the whole
 * parsed body for requestSyncBody and requestAsyncBody.
 */
public abstract class BaseEngine<T> {

    public final static String TAG = "BaseEngine";

    /**
     * Called inside the workers at subscription time, so the value must still be correct when the
     * Observable is subscribed, not only when it is created.
     */
    public abstract String getBaseUrl();

    /**
     * 同步请求接口
     */
    private ResultInfo<T> doSync(Type clazz, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity) {
        // Starts as an empty ResultInfo. On HTTP 200 it is replaced by the parsed result; on any
        // other status it is filled with a code and message. Any exception skips both and returns
        // handleException's result, built from a fresh object.
        ResultInfo<T> result = new ResultInfo<T>();
        //添加通用参数
        HttpConfig.setDefaultParams(CommonParams.getInstance().getHeaders());

        // Read once so the request, the log line and onRequestFailed all use the same URL, even if
        // the subclass field changes while the call is in flight.
        String baseUrl = getBaseUrl();
        try {
            HttpResponse httpResponse = HttpClient.getInstance().request(baseUrl, urlPatchParams, map, isEnSecurity);
            int code = httpResponse.code;
            String content = httpResponse.body;
            // If the response object is missing, this call throws. With a network connection,
            // handleException then reports it as code 708 (NullPointerException).
            String msg = httpResponse.response.message();
            // Only status 200 is parsed. Any other status, including other 2xx codes such as 204,
            // takes the failure branch.
            if (HttpURLConnection.HTTP_OK == code) {
                result = parseResponse(content, clazz, baseUrl);
                // If the body is empty, Gson returns null for the parse, and getCode() throws
                // here; that ends in handleException as code 708. A body that fails to parse gives
                // a ResultInfo with no code, so none of these branches match.
                if ("1702".equals(result.getCode())) {
                    // onAuthFailed has an empty body, so a 1702 result is returned exactly as
                    // parsed.
                    onAuthFailed(result);
                } else if ("3001".equals(result.getCode())) {
                    // The session is cleared and the login route opened before the result is still
                    // returned to the subscriber.
                    redirectToLogin();
                } else if ("9001".equals(result.getCode())) {
                    //设备认证失败，重启应用
                    restartApp();
                }
            } else {
                // When the status line has no reason phrase, the raw body text is used as the
                // description instead, e.g. a 500 with an empty message shows the server's error
                // body.
                msg = TextUtils.isEmpty(msg) ? content : msg;
                // The HTTP status, converted by codeToString, becomes the result code, so
                // subscribers see the status where a server code would normally be.
                result.setCode(AppUtils.getInstance().codeToString(code));
                result.setMsg("网络请求失败，请稍后重试,错误码：" + httpResponse.code
                        + ",描述信息：" + msg);
                Logger.log("失败->错误码:" + httpResponse.code + ",描述信息:" + msg + ",URL:" + baseUrl, 4);
                onRequestFailed(httpResponse.code, msg, baseUrl);
            }
            // The raw response is attached on both the success and failure paths, so subscribers
            // can inspect it alongside the parsed fields.
            if (null != httpResponse.response) {
                result.setResponse(httpResponse.response);
            }

            return result;
        } catch (Exception e) {
            Logger.log("异常->" + e, 3);
            // A new ResultInfo is used, so anything parsed into result before the exception is
            // discarded.
            return handleException(new ResultInfo<T>(), e, baseUrl);
        }
    }

    /**
     * Shows a toast and relaunches the app's own launch activity. FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from an application context rather than an activity.
     * CLEAR_TOP removes activities above the launch activity.
     */
    private void restartApp() {
        ToastUtils.show("设备认证失败，重启中");
        Context mContext = LibApplication.getInstance().getContext();
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        // addFlags then throws, and the worker's catch turns that into a handleException result.
        Intent intent = LibApplication.getInstance().getContext().getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Same flow as doSync, with three differences: it passes the two flags to requestWithFlags,
     * replaces a null urlPatchParams with an empty map, and, for encrypted requests, resends
     * itself after a successful public-key refresh.
     */
    private ResultInfo<T> doSyncWithFlags(Type clazz, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity, boolean isTokenExpireToRelogin, boolean isParseEmptyData) {
        ResultInfo<T> result = new ResultInfo<T>();
        // Replacing null here also means any resend below reuses the same non-null map.
        if (urlPatchParams == null) {
            urlPatchParams = new HashMap<>();
        }
        //添加通用参数
        HttpConfig.setDefaultParams(CommonParams.getInstance().getHeaders());

        String baseUrl = getBaseUrl();

        try {
            HttpResponse httpResponse = HttpClient.getInstance().requestWithFlags(baseUrl, urlPatchParams, map, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
            int code = httpResponse.code;
            String content = httpResponse.body;
            String msg = httpResponse.response.message();
            if (HttpURLConnection.HTTP_OK == code) {
                result = parseResponse(content, clazz, baseUrl);
                if ("1702".equals(result.getCode())) {
                    onAuthFailed(result);
                } else if ("3001".equals(result.getCode())) {
                    redirectToLogin();
                } else if ("9001".equals(result.getCode())) {
                    //设备认证失败，重启应用
                    restartApp();
                }
            } else {
                msg = TextUtils.isEmpty(msg) ? content : msg;
                result.setMsg("网络请求失败，请稍后重试,错误码：" + httpResponse.code
                        + ",描述信息：" + msg);
                result.setCode(AppUtils.getInstance().codeToString(code));
                Logger.log("失败->错误码:" + httpResponse.code + ",描述信息:" + msg + ",URL:" + baseUrl, 4);
                onRequestFailed(code, msg, baseUrl);
            }
            if (null != httpResponse.response) {
                result.setResponse(httpResponse.response);
            }
            // The resend is a recursive call with identical arguments. It repeats for as long as
            // the server keeps answering -100 with a key, and the final round's result is what the
            // subscriber receives.
            if (isEnSecurity) {
                if (refreshPublicKey(result, content)) {
                    //刷新公钥后重新请求
                    return doSyncWithFlags(clazz, urlPatchParams, map, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
                }
            }
            return result;
        } catch (Exception e) {
            Logger.log(baseUrl + " 异常->" + e, 3);
            return handleException(new ResultInfo<T>(), e, baseUrl);
        }
    }

    /**
     * Runs only when the first parse produced code -100. It re-parses the raw body as
     * ResultInfo<GoagalInfo> to reach the key string, stores the converted key in the shared
     * GoagalInfo singleton, and writes it to rsa_public_key.pem in the app's storage directory. It
     * returns true only when a key string was present, which is the signal for doSyncWithFlags to
     * resend.
     */
    private boolean refreshPublicKey(ResultInfo<T> result, String content) {
        if (result != null && "-100".equals(result.getCode())) {
            Gson gson = new Gson();
            ResultInfo<GoagalInfo> psrmissomInfo = gson.fromJson(content, new TypeToken<ResultInfo<GoagalInfo>>() {
            }.getType());
            if (psrmissomInfo.getData() != null && psrmissomInfo.getData().getPublicKeyString() != null) {
                GoagalInfo.get().publicKey = GoagalInfo.get().getPublicKey(psrmissomInfo.getData().getPublicKeyString());
                Logger.print("公钥出错->" + GoagalInfo.get().publicKey);
                FileUtil.write(GoagalInfo.get().publicKey, StorageUtil.getDir(LibApplication.getInstance().getContext()), "rsa_public_key.pem");
                return true;
            }
        }
        return false;
    }

    /**
     * With no network, every exception becomes code 208 with a "not connected" message, and
     * onRequestFailed is not called. Otherwise the exception type picks the code:
     * SocketTimeoutException gives 508, ConnectTimeoutException 408, JsonParseException 608,
     * NullPointerException 708, SocketException (which includes java.net.ConnectException) 308,
     * and anything else stays at 208.
     */
    private ResultInfo<T> handleException(ResultInfo<T> result, Exception e, String baseUrl) {
        if (!AppUtils.getInstance().isNetworkConnected()) {
            result.setMsg("网络未连接," + e.getMessage());
            result.setCode("208");
        } else {
            String msg = "";
            String code = "208";
            if (e instanceof SocketTimeoutException) {
                msg = "服务器响应超时," + e.getMessage();
                code = "508";
            } else if (e instanceof ConnectTimeoutException) {
                msg = "服务器请求超时," + e.getMessage();
                code = "408";
            } else if (e instanceof JsonParseException) {
                msg = "json解析失败," + e.getMessage();
                code = "608";
            } else if (e instanceof NullPointerException) {
                msg = "无效的请求返回响应体," + e.getMessage();
                code = "708";
            } else if (e instanceof SocketException) {
                // Only this branch leaves out e.getMessage(); every other branch appends it to the
                // text.
                msg = "请求连接失败，请检查网络设置";
                code = "308";
            } else {
                msg = "网络请求失败," + e.getMessage();
            }
            // The stored message gets a "please retry later" suffix. onRequestFailed receives the
            // bare message and the code converted back to an int with codeToInt.
            result.setMsg(msg + "，请稍后重试");
            result.setCode(code);
            onRequestFailed(AppUtils.getInstance().codeToInt(code), msg, baseUrl);
        }

        return result;
    }

    /**
     * clazz must describe the whole ResultInfo envelope, because the parse is assigned to
     * ResultInfo<T>. With a null clazz, the TypeToken holds the erased T, so Gson fills data with
     * its generic maps, lists and doubles instead of a concrete class.
     */
    private ResultInfo<T> parseResponse(String content, Type clazz, String requestUrl) {
        ResultInfo<T> resultInfo = null;
        try {
            Gson gson = new Gson();
            if (clazz != null) {
                resultInfo = gson.fromJson(content, clazz);
            } else {
                resultInfo = gson.fromJson(content, new TypeToken<ResultInfo<T>>() {
                }.getType());
            }
        } catch (RuntimeException e) {
            //服务端数据解析异常
            e.printStackTrace();
            // Only RuntimeException is caught, which covers Gson's syntax errors. The fallback
            // result has a message but no code, so the code checks in the workers do not match it.
            Logger.log("JSON解析失败：" + "URL:" + requestUrl + "\nCONTENT:" + content, 4);
            resultInfo = new ResultInfo<T>();
            resultInfo.setMsg("服务端返回数据格式不匹配,请重试");
            return resultInfo;
        }
        return resultInfo;
    }

    /**
     * 异步请求接口
     *
     * @return Observable
     */

    public Observable<ResultInfo<T>> requestAsync(final Type clazz, final Map<String, String> urlPatchParams,
                                          final Map<String, String> map, final boolean isEnSecurity) {
        // Observable.just("").map delays the blocking worker until subscription, and
        // subscribeOn(io) runs it off the caller's thread. This overload has no observeOn, so
        // subscribers are called on the IO thread. requestAsyncWithFlags and postAsync deliver on
        // the Android main thread instead.
        return Observable.just("").map(new Func1<Object, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Object s) {
                return doSync(clazz, urlPatchParams, map, isEnSecurity);
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Func1<Throwable, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Throwable throwable) {
                Logger logger = null;
                logger.print(throwable.getMessage());
                return null;
            }
        });
    }

    public Observable<ResultInfo<T>> requestAsyncWithFlags(final Type clazz, final Map<String, String> urlPatchParams,
                                                   final Map<String, String> map, final boolean isEnSecurity, final boolean isTokenExpireToRelogin, final boolean isParseEmptyData) {
        // Same deferral as requestAsync, but results are delivered on the Android main thread
        // through observeOn.
        return Observable.just("").map(new Func1<Object, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Object s) {
                return doSyncWithFlags(clazz, urlPatchParams, map, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Throwable throwable) {
                Logger logger = null;
                logger.print(throwable.getMessage());
                return null;
            }
        });
    }

    /**
     * Posts the string as the raw body with the given media type and emits the response body
     * unparsed. It skips the CommonParams setup and all result-code handling. An exception or a
     * null response produces "" rather than an error.
     */
    public Observable<String> postAsync(final Map<String, String> urlPatchParams, final MediaType type, final String string) {
        return Observable.just("").map(new Func1<Object, String>() {
            @Override
            public String call(Object s) {
                try {
                    HttpResponse httpResponse = HttpClient.getInstance().post(getBaseUrl(), urlPatchParams, type, string);
                    if (httpResponse != null) {
                        String content = httpResponse.body;
                        return content;
                    }
                } catch (Exception e) {
                    Logger.log("异常->" + e, 3);
                }
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                Logger logger = null;
                logger.print(throwable.getMessage());
                return null;
            }
        });
    }

    public Observable<String> postAsync(final MediaType type, final String string) {
        return postAsync(null, type, string);
    }

    public Observable<String> postJson(final Map<String, String> urlPatchParams, final String string) {
        // Fixes the body type to UTF-8 JSON; the string is sent as given, without encoding or
        // validation here.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return postAsync(urlPatchParams, JSON, string);
    }

    public Observable<String> postJsonBody(final String string) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return postAsync(null, JSON, string);
    }


    /**
     * 异步请求接口
     *
     * @return Observable
     */

    public Observable<ResultInfo<T>> requestAsync(final Type clazz, final Map<String, String> urlPatchParams,
                                          final boolean isEnSecurity) {
        // Chain: requestAsync(clazz, isEnSecurity) becomes requestAsync(clazz, null,
        // isEnSecurity), which becomes the four-argument form with both maps null.
        return requestAsync(clazz, urlPatchParams, null, isEnSecurity);
    }

    public Observable<ResultInfo<T>> requestAsync(final Type clazz, final boolean isEnSecurity) {
        return requestAsync(clazz, null, isEnSecurity);
    }

    public Observable<ResultInfo<T>> requestAsyncWithFlags(final Type clazz, final Map<String, String> map, final boolean isEnSecurity, final boolean isTokenExpireToRelogin, final boolean isParseEmptyData) {

        // The caller's map goes in the urlPatchParams position, and the worker's second map is
        // null.
        return requestAsyncWithFlags(clazz, map, null, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
    }

    public Observable<T> requestAsyncBody(final Type clazz, final RequestParams requestParams, final Map<String, String> map, final boolean isEnSecurity) {
        return requestAsyncBody(clazz, requestParams, map, null, isEnSecurity);
    }

    /**
     * Parses the whole body into clazz with no ResultInfo envelope and no code handling, then
     * delivers on the main thread.
     */
    public Observable<T> requestAsyncBody(final Type clazz, final RequestParams requestParams, final Map<String, String> map, final Map<String, String> headers, final boolean isEnSecurity) {
        return Observable.just("").map(new Func1<String, T>() {
            @Override
            public T call(String s) {
                return requestSyncBody(clazz, requestParams, map, headers, isEnSecurity);
            }
        }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                Logger logger = null;
                logger.print(throwable.getMessage());
                return null;
            }
        });
    }

    /**
     * Every exception, whether network, parse or a missing response, is logged and gives null, so
     * null is the only failure signal and it carries no code or message. Unlike the ResultInfo
     * workers, this method does not refresh the CommonParams defaults. A null map becomes empty,
     * while headers is passed on as given.
     */
    public T requestSyncBody(Type clazz, RequestParams requestParams, Map<String, String> map, Map<String, String> headers, boolean isEnSecurity) {
        T result = null;
        if (map == null) {
            map = new HashMap<>();
        }
        try {
            HttpResponse httpResponse = HttpClient.getInstance().requestBody(getBaseUrl(), requestParams, map, headers, isEnSecurity);
            String content = httpResponse.body;
            Gson gson = new Gson();
            result = gson.fromJson(content, clazz);
        } catch (Exception e) {
            Logger.log("异常->" + e, 3);
            return result;
        }
        return result;
    }

    /**
     * The session is cleared before the route is opened, so the navigated screen starts from a
     * signed-out state.
     */
    private void redirectToLogin() {
        AppSessionManager.getInstance().clearSession();
        LiveRouter.openUrl(LiveRouter.getScheme() + "://navigation?type=500");
    }

    private void onRequestFailed(int code, String msg, String requestUrl) {

    }

    private void onAuthFailed(ResultInfo<T> resultInfo) {

    }

    /**
     * Escapes only a '%' that is not followed by two hex digits, plus every '+', leaving existing
     * escapes intact. For example, "a+b%zz%20" becomes "a%2Bb%25zz%20". A null argument throws
     * inside the try, and null is returned.
     */
    public String encodeUrl(String urlEn) {
        try {
            urlEn = urlEn.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            urlEn = urlEn.replaceAll("\\+", "%2B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlEn;
    }


}
