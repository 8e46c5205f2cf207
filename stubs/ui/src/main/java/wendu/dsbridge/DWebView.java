// Stand-in for dsbridge (not served by any registry): a WebView that exposes Java objects to the page and calls page functions.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns on JavaScript when constructed, exposes Java objects to the page under a namespace, and
 * calls page functions with JSON-wrapped arguments, posting to the main thread when called from
 * another.
 */
public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Makes the object's @JavascriptInterface methods callable from the page as
     * {@code window.<namespace>.<method>(...)}; a null or empty namespace means "dsbridge".
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, namespace == null || namespace.isEmpty() ? "dsbridge" : namespace);
    }

    /** Calls the page's function {@code window.<method>} (a dotted path) with the arguments as JSON values. */
    public void callHandler(String method, Object[] args) {
        JSONArray json = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                json.put(JSONObject.wrap(arg));
            }
        }
        final String script = "(function(){var f=window." + method + ";if(typeof f==='function'){f.apply(null,"
                + json + ");}})()";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
