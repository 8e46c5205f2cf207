// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): form POSTs through OkHttp.
package httplib.net.client;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import httplib.net.config.HttpConfig;
import httplib.net.entity.HttpResponse;
import httplib.net.entity.RequestParams;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request is a POST whose form body holds the default parameters, then the URL's own
 * parameters, then the extra map. Bodies are sent in plain form: the RSA mode of the original
 * library is not rebuilt, so isEnSecurity changes nothing.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return instance;
    }

    public HttpResponse request(String url, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        addAll(form, HttpConfig.getDefaultParams());
        addAll(form, urlPatchParams);
        addAll(form, map);
        return execute(new Request.Builder().url(url).post(form.build()).build());
    }

    public HttpResponse requestWithFlags(String url, Map<String, String> urlPatchParams, Map<String, String> map, boolean isEnSecurity,
                                         boolean isTokenExpireToRelogin, boolean isParseEmptyData) throws IOException {
        return request(url, urlPatchParams, map, isEnSecurity);
    }

    public HttpResponse post(String url, Map<String, String> urlPatchParams, MediaType type, String content) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(type, content));
        if (urlPatchParams != null) {
            for (Map.Entry<String, String> e : urlPatchParams.entrySet()) {
                builder.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return execute(builder.build());
    }

    public HttpResponse requestBody(String url, RequestParams requestParams, Map<String, String> map, Map<String, String> headers, boolean isEnSecurity) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        addAll(form, HttpConfig.getDefaultParams());
        if (requestParams != null) {
            addAll(form, requestParams.params);
        }
        addAll(form, map);
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return execute(builder.build());
    }

    private static void addAll(FormBody.Builder form, Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
    }

    private HttpResponse execute(Request request) throws IOException {
        HttpResponse result = new HttpResponse();
        try (Response response = client.newCall(request).execute()) {
            result.code = response.code();
            result.body = response.body() == null ? "" : response.body().string();
            result.response = response;
        }
        return result;
    }
}
