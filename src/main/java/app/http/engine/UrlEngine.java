/*
 * Lets callers pass the URL with each call. Every URL-taking method stores it in baseUrl and
 * delegates to the matching BaseEngine method, whose worker reads it back through getBaseUrl only
 * when the request runs on the IO thread. Because the field is per instance, two requests built on
 * one engine before either is subscribed both go to the last URL stored. create, getInstance and
 * redirectToLogin each return a new engine, so every request can have its own field.
 */
package app.http.engine;

import com.kk.securityhttp.domain.ResultInfo;

import rx.Observable;

import httplib.net.entity.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 可以直接调用此接口进行网络请求
 */
public class UrlEngine<T> extends BaseEngine<T> {

    public static UrlEngine instance;

    /**
     * Null until a URL-taking method runs. Calling an inherited overload without a URL on a fresh
     * engine therefore makes getBaseUrl return null.
     */
    public String baseUrl;

    public static UrlEngine create() {
        // Raw type, so callers get an engine with an unchecked T.
        UrlEngine mEngine = new UrlEngine();
        return mEngine;
    }

    /**
     * The presenters' name for create(): each request gets its own engine, because baseUrl is
     * read when the request runs.
     */
    public static UrlEngine redirectToLogin() {
        return create();
    }

    /**
     * Despite the name, it returns a new engine on every call rather than a shared one.
     */
    public static UrlEngine getInstance() {
        return create();
    }

    public Observable<ResultInfo<T>> requestAsync(String url, Type clazz, boolean isEnSecurity) {
        // Both maps are null. doSync passes the null urlPatchParams to HttpClient unchanged.
        return requestAsyncWithUrl(url, clazz, (Map<String, String>) null, (Map<String, String>) null, isEnSecurity);
    }

    public Observable<ResultInfo<T>> requestAsync(String url, Type clazz, Map<String, String> urlPatchParams, boolean isEnSecurity) {
        return requestAsyncWithUrl(url, clazz, urlPatchParams, null, isEnSecurity);
    }

    public Observable<ResultInfo<T>> requestAsyncWithUrl(String url, Type clazz, Map<String, String> urlPatchParams, Map<String, String> map,
                                                 boolean isEnSecurity) {
        this.baseUrl = url;
        return super.requestAsync(clazz, urlPatchParams, map, isEnSecurity);
    }

    public Observable<T> requestAsyncWithFlags(String url, Type clazz, Map map, boolean isEnSecurity, boolean isTokenExpireToRelogin, boolean isParseEmptyData) {
        // At runtime the emitted items are the ResultInfo objects from requestAsyncWithUrlFlags;
        // the cast changes only the compile-time type.
        return (Observable<T>) requestAsyncWithUrlFlags(url, clazz, map, null, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
    }

    public Observable<ResultInfo<T>> requestAsyncWithUrlFlags(String url, Type clazz, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity,
                                                      boolean isTokenExpireToRelogin,
                                                      boolean isParseEmptyData) {
        this.baseUrl = url;
        return super.requestAsyncWithFlags(clazz, urlPatchParams, map, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
    }

    /**
     * 同 requestAsyncWithUrlFlags
     */
    public Observable<ResultInfo<T>> sendRequest(String url, Type clazz, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity,
                                                 boolean isTokenExpireToRelogin,
                                                 boolean isParseEmptyData) {
        return requestAsyncWithUrlFlags(url, clazz, urlPatchParams, map, isEnSecurity, isTokenExpireToRelogin, isParseEmptyData);
    }

    public Observable<String> postAsync(String url, final Map<String, String> urlPatchParams, final MediaType type, final String string) {
        // Set before delegating, and read back inside postAsync's map function at subscription.
        this.baseUrl = url;
        return super.postAsync(urlPatchParams, type, string);
    }

    public Observable<String> postAsync(String url, final MediaType type, final String string) {
        return postAsync(url, null, type, string);
    }

    public Observable<String> postJson(String url, final Map<String, String> urlPatchParams, final String string) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return postAsync(url, urlPatchParams, JSON, string);
    }

    public Observable<String> postJsonBody(String url, final String string) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        return postAsync(url, null, JSON, string);
    }

    /**
     * Emits the body parsed directly into clazz, or null on any failure, on the main thread.
     */
    public Observable<T> requestAsyncBody(String url, Type clazz, RequestParams requestParams, Map<String, String> map, boolean isEnSecurity) {
        return requestAsyncBodyWithUrl(url, clazz, requestParams, map, null, isEnSecurity);
    }

    public Observable<T> requestAsyncBodyWithUrl(String url, Type clazz, RequestParams requestParams, Map<String, String> map, Map<String, String> headers, boolean isEnSecurity) {
        this.baseUrl = url;
        return super.requestAsyncBody(clazz, requestParams, map, headers, isEnSecurity);
    }

    @Override
    public String getBaseUrl() {
        // Returns whatever URL the most recent URL-taking call on this instance stored.
        return baseUrl;
    }

}
