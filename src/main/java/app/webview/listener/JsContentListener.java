/*
 * Single-method callback that receives both strings together in one call.
 */
package app.webview.listener;

/**
 * 网页通过 JsBridge.setJsContent 传给原生的两段内容
 */
public interface JsContentListener {

    void setJsContent(String jsContent, String jsContent2);
}
