// Stand-in API server for tests and runs: an answer with a code other than "1".
package apiserver;

/** Thrown by a handler; the server answers {"code":code,"msg":msg}. */
public class ApiError extends Exception {

    /** Ordinary refusal. */
    public static final String REFUSED = "0";
    /** Unknown or expired login. */
    public static final String NOT_LOGGED_IN = "3001";

    public final String code;
    public final String msg;

    public ApiError(String code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.msg = msg;
    }

    /** Code "0" with the given message. */
    public static ApiError refuse(String msg) {
        return new ApiError(REFUSED, msg);
    }

    public static ApiError notLoggedIn() {
        return new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录");
    }
}
