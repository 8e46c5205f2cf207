package app.webview.listener;

/**
 * 网页容器（WebViewActivity、WebViewFragment）：CpaWebViewClient 和 CpaWebChromeClient 通过它显示加载状态和标题
 */
public interface WebViewHost {

    /**
     * 页面开始加载
     */
    void startLoading();

    /**
     * 页面加载结束
     */
    void stopLoading();

    /**
     * 页面标题
     */
    void setTitle(String title);
}
