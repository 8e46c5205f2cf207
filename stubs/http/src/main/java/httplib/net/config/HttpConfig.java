// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): the default form parameters sent with every request.
package httplib.net.config;

import java.util.HashMap;
import java.util.Map;

public class HttpConfig {

    private static final Map<String, String> defaultParams = new HashMap<>();

    public static synchronized void setDefaultParams(Map<String, String> params) {
        defaultParams.clear();
        if (params != null) {
            defaultParams.putAll(params);
        }
    }

    public static synchronized Map<String, String> getDefaultParams() {
        return new HashMap<>(defaultParams);
    }
}
