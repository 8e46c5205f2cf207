// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): one HTTP answer.
package httplib.net.entity;

import okhttp3.Response;

public class HttpResponse {
    public int code;
    public String body;
    public Response response;
}
