/*
 * Pairs a view showing loading and a cache size with a presenter that calculates that size for a
 * path.
 */
package app.contract;

import app.base.PagerContract;

/**
 * cache提供目录大小计算功能
 */

public interface CacheContract {
    interface View2 extends PagerContract.ViewCallback {
        void showCacheSize(double cacheSize);

        void showLoadingView();
    }

    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void calculateCacheSize(String filePath);
    }
}
