/*
 * Signals that a load-more request finished, failed or reached the end.
 */
package app.dialog.adapter;

public interface OnLoadMoreListener {

    /**
     * 加载完毕
     */
    void loadMoreComplete();

    /**
     * 加载失败
     */
    void loadMoreFailed();

    /**
     * 加载完全结束
     */
    void loadMoreEnd();
}
