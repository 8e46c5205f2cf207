/*
 * Presenter that feeds an instrument view from two sources. loadInstrumentClasses hands the view
 * the instrument list held by DataFactory. loadInstruments serves the cate_instruments of the
 * config cached in StartManager. When that list is missing or empty, it fetches the review config
 * instead, caches it, and then shows it. Later calls, and other presenters reading StartManager,
 * then reuse that config. Responses are delivered on the main thread, and the view is checked
 * again there because it may have been detached while the request was pending.
 */
package app.course.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.manager.DataFactory;
import app.start.manager.StartManager;
import app.upload.contract.InstrumentContract;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.List;
import java.util.Map;

public class InstrumentListPresenter extends RxBasePresenter<InstrumentContract.InstrumentView> implements
        InstrumentContract.InstrumentPresenter<InstrumentContract.InstrumentView> {

    @Override
    public void loadInstrumentClasses() {
        // With no view attached nothing is read or requested.
        if (view == null) return;
        List<InstrumentInfo> instrumentInfos = DataFactory.getInstance().getInstrumentInfos();
        view.showInstruments(instrumentInfos);
    }

    @Override
    public void loadInstruments() {
        if (view == null) return;
        ConfigBean config = StartManager.getInstance().getConfig();
        // Only a non-empty cached list counts as a hit; an empty or null list falls through to a
        // network fetch.
        if (config != null && config.getCate_instruments() != null && config.getCate_instruments().size() > 0) {
            view.showInstrumentClasses(config.getCate_instruments());
            return;
        }
        view.showLoadingView();
        Map<String, String> params = buildParams(ApiConfig.getInstance().getReviewConfigUrl());
        // The request always carries agent_id 20000 on top of the params that buildParams derives
        // from the URL.
        params.put("agent_id", "20000");
        addSubscription(UrlEngine.getInstance()
                .requestAsyncWithFlags(ApiConfig.getInstance().getReviewConfigUrl(),
                        new TypeToken<ResultInfo<ConfigBean>>() {
                        }.getType(), params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultInfo<ConfigBean>>() {
                    @Override
                    public void call(ResultInfo<ConfigBean> info) {
                        // The view may have detached while the request was in flight; the result
                        // is then dropped silently.
                        if (view != null) {
                            if (info != null) {
                                // Success needs both code "1" and non-null data. The config is
                                // cached before it is shown, so the next call returns from the
                                // cache branch above.
                                if ("1".equals(info.getCode()) && info.getData() != null) {
                                    StartManager.getInstance().setConfig(info.getData());
                                    view.showInstrumentClasses(info.getData().getCate_instruments());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg());
                                }
                            } else {
                                // A null response body is reported with the same code "-1" used
                                // for transport failures.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (view != null) {
                            // Any thrown error, network or parsing, ends here with a fixed
                            // message.
                            view.showErrorView("-1", "网络请求失败");
                        }
                    }
                }));
    }
}
