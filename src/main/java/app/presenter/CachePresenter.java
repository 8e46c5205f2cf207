/*
 * Computes a directory's size off the main thread and passes the number to the view after showing
 * a loading view. A public flag blocks overlapping calculations.
 */
package app.presenter;

import app.base.RxBasePresenter;
import app.contract.CacheContract;
import app.util2.ChannelManager;
import app.util2.Logger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

/**
 * describe: 缓存管理器Presenterd，提供了目录大小计算功能
 */

public class CachePresenter extends RxBasePresenter<CacheContract.View2> implements CacheContract.Presenter<CacheContract.View2> {
    /**
     * Set when a calculation starts and cleared when its result arrives, so calls in between
     * return at once.
     */
    public boolean cacheSizeLoading = false;

    private double formatCacheSize(String filepath) {
        return ChannelManager.getInstance().computeSize(filepath, 3);
    }

    @Override
    public void calculateCacheSize(final String filePath) {
        Logger.log("RxBasePresenter", "getCacheSize-->filePath:" + filePath);
        if (cacheSizeLoading) return;
        cacheSizeLoading = true;
        if (null != view) {
            view.showLoadingView();
        }
        // Runs the size computation on the io scheduler and delivers the result on the Android
        // main thread, where the view may be touched.
        addSubscription(Observable.just(filePath).map(new Func1<String, Double>() {
            @Override
            public Double call(String filepath) {
                return formatCacheSize(filepath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Double>() {
            @Override
            public void call(Double aDouble) {
                cacheSizeLoading = false;
                if (null != view) {
                    view.showCacheSize(aDouble);
                }
            }
        }));
    }
}
