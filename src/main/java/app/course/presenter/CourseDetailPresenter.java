/*
 * Loads a course video's details and adds it to or removes it from the user's collection, each as
 * an asynchronous request whose results reach the bound view on the Android main thread. Each
 * method builds parameters for its endpoint with buildParams, adds vclass_id, hands the observable
 * to addSubscription, and treats server code "1" as success and any other code as an error. The
 * collect and uncollect methods share the destroyed field: each returns early when isDestroyed()
 * reports true, sets destroyed before sending, and clears it in its callbacks. After a successful
 * collect or uncollect, CacheDirManager observers receive "cmd_collect_course_changed".
 */
package app.course.presenter;

import android.text.TextUtils;

import app.audio.CacheDirManager;
import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.MicrosVideoContract;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 课件详情的Presenter
 */
public class CourseDetailPresenter extends RxBasePresenter<MicrosVideoContract.MicrosVideoView>
        implements MicrosVideoContract.MicrosVideoPresenter<MicrosVideoContract.MicrosVideoView> {

    @Override
    public void loadVideoDetails(String vClass_id) {
        // The view may be null, so it is checked here and again inside every callback before any
        // view method is called.
        if (view != null) {
            // The tag "0" marks the pending work as the detail request; collect uses "1" and
            // uncollect "2", so the view can tell which operation is loading.
            view.showLoadingView("0");
        }

        // The same ApiConfig URL goes to both buildParams and the request call, so the parameters
        // match the endpoint actually called.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getBrowseVClassUrl());
        params.put("vclass_id", vClass_id);
        // addSubscription registers the request with the base presenter, and observeOn moves every
        // callback onto the main thread, where the view methods run.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getBrowseVClassUrl(),
                new TypeToken<ResultInfo<MicrosCourseVideoDetails>>() {
                }.getType(), params,
                getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<MicrosCourseVideoDetails>>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Any transport or parsing failure is reported with code "-1" and a
                            // fixed network-failure message.
                            view.showMicrosVideoDetailsError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<MicrosCourseVideoDetails> response) {
                        if (view != null) {
                            if (response != null) {
                                MicrosCourseVideoDetails data = response.getData();
                                // Success needs both code "1" and non-null data; a response with
                                // code "1" but null data goes to the error branch and is reported
                                // as code "1" with response.getMsg().
                                if ("1".equals(response.getCode()) && data != null) {
                                    view.showMicrosVideoDetails(response.getData());
                                } else {
                                    // For an error, non-empty tips from the data take precedence
                                    // over the response's msg.
                                    if (data != null && !TextUtils.isEmpty(data.getTips())) {
                                        view.showMicrosVideoDetailsError(response.getCode(), data.getTips());
                                    } else {
                                        view.showMicrosVideoDetailsError(response.getCode(), response.getMsg());
                                    }
                                }
                            } else {
                                // A null response is reported as code "-1" with a malformed-data
                                // message.
                                view.showMicrosVideoDetailsError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    @Override
    public void collectVideo(String vClass_id) {
        // Returning here while isDestroyed() reports true skips the request entirely, and no
        // loading view is shown.
        if (isDestroyed()) return;
        // Setting destroyed before the request is sent lets the check above see a collect that is
        // still in progress.
        destroyed = true;
        if (view != null) {
            view.showLoadingView("1");
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getCollectVClassUrl());
        params.put("vclass_id", vClass_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCollectVClassUrl(),
                new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params,
                getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared in every terminal callback, so the next collect or
                        // uncollect call can proceed whether the request succeeded or failed.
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

                    @Override
                    public void onNext(ResultInfo<CallResult> response) {
                        destroyed = false;
                        if (view != null) {
                            if (response != null) {
                                if ("1".equals(response.getCode())) {
                                    view.showCollectResult(response.getData());
                                    // Other screens that registered with CacheDirManager are told
                                    // that the collection changed, but only after a successful
                                    // collect.
                                    CacheDirManager.getInstance().notifyObservers("cmd_collect_course_changed");
                                } else {
                                    // A non-"1" code passes the server's own code and msg to the
                                    // generic error view, not to the details error method.
                                    view.showErrorView(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Mirrors collectVideo with the cancel-collect endpoint, the loading tag "2" and
     * showUnCollectResult, and guards with destroyed in the same way.
     */
    @Override
    public void uncollectVideo(String vClass_id) {
        if (isDestroyed()) return;
        destroyed = true;
        if (view != null) {
            view.showLoadingView("2");
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getCancelCollectUrl());
        params.put("vclass_id", vClass_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCancelCollectUrl(),
                new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params,
                getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        destroyed = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<CallResult> response) {
                        destroyed = false;
                        if (view != null) {
                            if (response != null) {
                                if ("1".equals(response.getCode())) {
                                    view.showUnCollectResult(response.getData());
                                    // The same change notification as collect is sent, so
                                    // observers refresh after either direction of change.
                                    CacheDirManager.getInstance().notifyObservers("cmd_collect_course_changed");
                                } else {
                                    view.showErrorView(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
