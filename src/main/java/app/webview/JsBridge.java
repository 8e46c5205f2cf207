/*
 * Lets page JavaScript pass two strings to the app: setJsContent forwards them to the listener set
 * by setListener and does nothing while no listener is set.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.webview.listener.JsContentListener;

public class JsBridge {

    public JsContentListener listener;

    public void setListener(JsContentListener listener) {
        this.listener = listener;
    }

    /**
     * Page scripts call this on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void setJsContent(String jsContent,String jsContent2) {
        if (listener!=null){
            listener.setJsContent(jsContent,jsContent2);
        }
    }
}
