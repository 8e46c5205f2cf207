/*
 * Manages the user's micro-class uploads through three requests: a paged list load, an upload that
 * sends title, instrument id, cover, path and intro, and a delete by id. Each request builds
 * parameters for its own ApiConfig URL, sends them through UrlEngine with the common parameters
 * and flags, and reports to the attached view on the main thread. The string passed to
 * showLoadingView tells the view which operation is running: "0" for the list, "1" for upload and
 * "2" for delete. Only the list load has a pending-request guard.
 */
package app.publish.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.teacher.contract.MicroContract;
import app.util2.AppUtils;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 微课管理
 */

public class MicroClassPresenter extends RxBasePresenter<MicroContract.MicroView>
        implements MicroContract.MicroPresenter<MicroContract.MicroView> {

    @Override
    public void loadMicroPage(int page) {
        // Returns at once while isDestroyed() reports true; the destroyed flag set next is cleared
        // in onNext, onCompleted and onError, so the next page can be requested once the current
        // request ends.
        if (isDestroyed()) return;
        destroyed = true;
        if (view != null) {
            view.showLoadingView("0");
        }
        Map<String, String> datas = buildParams(ApiConfig.getInstance().getUploadListUrl());
        // The page number goes in as the "page" parameter, formatted to a string by AppUtils,
        // alongside the parameters that buildParams derived from the list URL.
        datas.put("page", AppUtils.getInstance().formatNumber(page));
        // The anonymous TypeToken subclass lets Gson keep the generic element type MicroInfo when
        // parsing.
        Type type = new TypeToken<ResultInfo<ResultList<MicroInfo>>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(
                ApiConfig.getInstance().getUploadListUrl(), type, datas, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MicroInfo>>>() {

                    @Override
                    public void onNext(ResultInfo<ResultList<MicroInfo>> resultInfo) {
                        destroyed = false;
                        if (view != null) {
                            if (resultInfo != null) {
                                // Success needs code "1" and non-null data; a null or empty list
                                // becomes error "-2", so an empty page reaches the view as an
                                // error, not as an empty list.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {

                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0) {
                                        view.showMusicScores(resultInfo.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传微课");
                                    }
                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // A null parsed body and a failed request share code "-1" but
                                // carry different messages, so the view can tell them apart only
                                // by the text.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the flag here as well as in onNext also covers a stream that
                        // completes without emitting anything.
                        destroyed = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    @Override
    public void uploadMicro(String title, String instrumentId, String cover, String path, String intro) {

        // Upload has no busy guard, so every call sends its own request and adds its own
        // subscription.
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> datas = buildParams(ApiConfig.getInstance().getUploadVClassUrl());
        datas.put("title", title);
        datas.put("instrument_id", instrumentId);
        datas.put("cover", cover);
        datas.put("path", path);
        datas.put("intro", intro);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(
                ApiConfig.getInstance().getUploadVClassUrl(), type, datas, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {

                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Success requires non-null CallResult data as well as code "1";
                                // the contents of that data are not read, and only uploadSuccess
                                // is signalled.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.uploadSuccess();

                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }


    @Override
    public void deleteMicro(String musicid) {

        if (view != null) {
            view.showLoadingView("2");
        }

        Map<String, String> datas = buildParams(ApiConfig.getInstance().getDeleteVClassUrl());
        // The id passed in as musicid is sent under the key vclass_id.
        datas.put("vclass_id", musicid);
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(
                ApiConfig.getInstance().getDeleteVClassUrl(), type, datas, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {

                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                // Uses the same success rule as upload, code "1" plus non-null
                                // data, before calling deteleUploadSuccess; error codes and
                                // messages follow the same scheme as the list load.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.deteleUploadSuccess();

                                } else {
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));

    }
}
