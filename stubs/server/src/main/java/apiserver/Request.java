// Stand-in API server for tests and runs: one incoming call, with its merged parameters.
package apiserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import apiserver.Model.Account;

/** The name, parameters (query string and form body merged, body wins) and raw body of a call. */
public class Request {

    public final String name;
    public final String method;
    public final Map<String, String> params;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final Store store;
    private final String base;

    public Request(String name, String method, Map<String, String> params,
                   Map<String, List<String>> headers, byte[] body, Store store, String base) {
        this.name = name;
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
        this.headers = headers;
        this.body = body;
        this.store = store;
        this.base = base;
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The non-empty parameter, or a code "0" refusal. */
    public String require(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw ApiError.refuse("缺少参数：" + name);
        }
        return v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** True when the call comes from the teacher app (req_source "1"). */
    public boolean fromTeacherApp() {
        return "1".equals(params.get("req_source"));
    }

    /** The first value of a header (case-insensitive), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The logged-in account for userid + user_token, or null. */
    public Account user() {
        return store.account(params.get("userid"), params.get("user_token"));
    }

    /** The logged-in account, or the code "3001" error. */
    public Account requireUser() throws ApiError {
        Account a = user();
        if (a == null) {
            throw ApiError.notLoggedIn();
        }
        return a;
    }

    /** "http://host:port" as the caller reached this server (Host header), else the server's URL. */
    public String baseUrl() {
        return base;
    }

    /** Absolute URL of a stored file, on the host the caller used. */
    public String fileUrl(String fileName) {
        return Store.fileUrl(base, fileName);
    }

    /** Full http(s) URLs and empty values as they are; anything else is taken as a stored file name. */
    public String absUrl(String value) {
        if (value == null || value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        return fileUrl(value);
    }
}
