// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): extra form fields of a body request.
package httplib.net.entity;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> params = new HashMap<>();
}
