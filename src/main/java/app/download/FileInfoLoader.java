/*
 * Probes a URL with a plain GET through a shared OkHttp client to learn the file's length, and
 * returns it wrapped in a ConnectInfo. fetchFileInfo is the entry point: it runs the blocking
 * requestFileInfo on the RxJava IO scheduler and delivers the result on the Android main thread.
 * The client is built on first request and then reused through the singleton, with a cookie jar
 * that keeps cookies in memory per host.
 */
package app.download;

import app.download.model.ConnectInfo;
import rx.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;

public class FileInfoLoader {
    public OkHttpClient client;
    public FileInfoLoader() {

    }

    public volatile static FileInfoLoader instance;

    /**
     * Returns the one shared instance, creating it on the first call while holding a lock on the
     * class.
     */
    public static FileInfoLoader getInstance() {
        synchronized (FileInfoLoader.class) {
            synchronized (FileInfoLoader.class) {
                if (null == instance) {
                    instance = new FileInfoLoader();
                }
            }
            return instance;
        }
    }

    private OkHttpClient buildClient() {
        if (null == client) {
            synchronized (OkHttpClient.class) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .cookieJar(new CookieJar() {
                            // Keyed by host only, so cookies go back to the same host whatever the
                            // path or port; each response replaces that host's whole list.
                            public final HashMap<String, List<Cookie>> cookies = new HashMap<>();

                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                                cookies.put(url.host(), list);
                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookieList = cookies.get(url.host());
                                return cookieList != null ? cookieList : new ArrayList<Cookie>();
                            }
                        })
                        .build();
            }
        }
        return client;
    }

    private ConnectInfo requestFileInfo(String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            // execute blocks the calling thread, which is why fetchFileInfo calls this only on the
            // IO scheduler.
            Response response = buildClient().newCall(request).execute();
            if (null != response && 200 == response.code()) {
                // contentLength comes from the response headers; the body is closed without being
                // read, and OkHttp gives -1 when the length is unknown.
                long totalLength = response.body().contentLength();
                ConnectInfo info = new ConnectInfo();
                info.setFileLength(totalLength);
                info.setUrl(url);
                response.close();
                return info;
            }

            if (null != response) {
                response.close();
            }
            // A non-200 status yields null, which the observable emits as its value rather than as
            // an error.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public rx.Observable<ConnectInfo> fetchFileInfo(String url) {
        return rx.Observable.just(url)
                .map(new Func1<String, ConnectInfo>() {
                    @Override
                    public ConnectInfo call(String url) {
                        return requestFileInfo(url);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //出错时返回带错误信息的ConnectInfo
                .onErrorReturn(new Func1<Throwable, ConnectInfo>() {

                    @Override
                    public ConnectInfo call(Throwable throwable) {
                        ConnectInfo info = new ConnectInfo();
                        if (null != throwable) {
                            info.setErrorCode(0);
                            String error = throwable.getMessage();
                            info.setErrorMsg(error);
                        }
                        return info;
                    }
                });
    }
}
