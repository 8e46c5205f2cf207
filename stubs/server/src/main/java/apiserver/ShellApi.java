// Stand-in API server for tests and runs: the main shell's endpoints (version check, teacher recommendations).
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * versioncompare (the release in Store.appVersion when it is newer than app_version, else code
 * "9045", the answer the app's silent check leaves alone) and get_master_recommand_user (the
 * teachers to offer a student after a lesson with teacher_id).
 */
public final class ShellApi {

    /** The answer to a version check when the app is up to date. */
    public static final String UP_TO_DATE = "9045";

    private ShellApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("versioncompare", r -> versionCompare(r, store));
        handlers.put("get_master_recommand_user", r -> recommend(r, store));
    }

    static Map<String, Object> versionCompare(Request r, Store s) throws ApiError {
        String current = r.require("app_version");
        Model.AppVersion v = s.appVersion;
        if (v == null || compare(v.version, current) <= 0) {
            throw new ApiError(UP_TO_DATE, "当前已是最新版本");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", v.version_code);
        d.put("version", v.version);
        d.put("version_code", v.version_code);
        d.put("down_url", r.absUrl(v.down_url));
        d.put("desp", v.desp);
        d.put("size", v.size);
        d.put("compel_update", v.compel_update);
        d.put("wifi_auto_down", v.wifi_auto_down);
        return d;
    }

    /** Compares dotted versions part by part as numbers ("3.3.10" > "3.3.01"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * rec_type "1": the other teachers of the master's instrument; "2" when there are none: all
     * other teachers. The app sends no login with this call.
     */
    static Map<String, Object> recommend(Request r, Store s) throws ApiError {
        Model.Teacher master = s.teacher(r.require("teacher_id"));
        if (master == null) {
            throw ApiError.refuse("老师不存在");
        }
        List<Map<String, Object>> same = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (Model.Teacher t : s.teachers) {
            if (t != master) {
                (master.instrument_id.equals(t.instrument_id) ? same : others).add(item(r, t));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rec_type", same.isEmpty() ? "2" : "1");
        d.put("master_info", item(r, master));
        d.put("rec_list", same.isEmpty() ? others : same);
        return d;
    }

    static Map<String, Object> item(Request r, Model.Teacher t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", t.userid);
        m.put("name", t.nickname);
        m.put("photo", r.absUrl(t.avatar));
        return m;
    }
}
