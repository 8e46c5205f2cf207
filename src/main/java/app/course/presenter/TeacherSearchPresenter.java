/*
 * Presenter for the teacher search screen, covering keyword search and hot search words.
 * loadTeachers shows a loading state, then posts the keywords with the common params. It uses the
 * inherited destroyed field as an in-flight flag, so a second search is refused until the first
 * one delivers a result or an error. Replies are sorted into four outcomes: a teacher list, an
 * empty result (code "-2"), a server error code, or a malformed or failed response (code "-1").
 * loadHotTeachers follows the same cache-then-fetch path on the shared StartManager config as the
 * instrument presenter, and it caches what it fetches.
 */
package app.course.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.start.manager.StartManager;
import app.upload.contract.TeacherListContract;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.student.bean.MediaInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.Map;

public class TeacherSearchPresenter extends RxBasePresenter<TeacherListContract.TeacherListView> implements TeacherListContract
        .TeacherListPresenter<TeacherListContract.TeacherListView> {


    @Override
    public void loadTeachers(final String keywords, int loadingType) {
        // Combined with the flag set below, this turns away a search started while another is
        // still pending.
        if (isDestroyed()) return;
        // Only onNext and onError clear destroyed (the in-flight flag). onCompleted leaves it unchanged.
        destroyed = true;
        // loadingType is only forwarded to the view; the presenter never branches on it.
        if (view != null) {
            view.showLoadingView(loadingType);
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getSearchTeacherUrl());
        // The raw keywords are sent, and they are also captured for the empty-result message.
        params.put("keywords", keywords);
        // Unlike the config request, this call also passes getCommonParams() alongside the per-URL
        // params.
        addSubscription(UrlEngine.getInstance()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getSearchTeacherUrl(),
                        new TypeToken<ResultInfo<ResultList<MediaInfo>>>() {
                        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<MediaInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<MediaInfo>> info) {
                        // Cleared before the view check, so a search finishing after the view
                        // detached still frees the flag for the next call.
                        destroyed = false;
                        if (view != null) {
                            if (info != null) {
                                if ("1".equals(info.getCode())) {
                                    // Code "1" with a null or empty list is not treated as
                                    // success. For example, searching "violin" with zero hits
                                    // shows code "-2" with the keyword in brackets.
                                    if (info.getData() != null && info.getData().getList() != null && info.getData().getList().size() > 0) {
                                        view.showTeachers(info.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "未搜索到[" + keywords + "]");
                                    }
                                } else {
                                    // Non-"1" codes and messages reach the view unchanged.
                                    view.showErrorView(info.getCode(), info.getMsg());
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
                        // Resetting here lets the user retry after a network failure; without it
                        // every later search would be rejected.
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    @Override
    public void loadHotTeachers() {
        // Unlike loadTeachers, no loading view is shown for this request.
        if (view == null) return;
        ConfigBean config = StartManager.getInstance().getConfig();
        // A non-empty cached hot-word list skips the network entirely.
        if (config != null && config.getHot_t_words() != null && config.getHot_t_words().size() > 0) {
            view.showHotTeachers(config.getHot_t_words());
            return;
        }
        // This is the same review-config request InstrumentListPresenter makes, with the same
        // fixed agent_id.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getReviewConfigUrl());
        params.put("agent_id", "20000");
        addSubscription(UrlEngine.getInstance()
                .requestAsyncWithFlags(ApiConfig.getInstance().getReviewConfigUrl(),
                        new TypeToken<ResultInfo<ConfigBean>>() {
                        }.getType(), params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultInfo<ConfigBean>>() {
                    @Override
                    public void call(ResultInfo<ConfigBean> info) {
                        if (view != null) {
                            if (info != null) {
                                if ("1".equals(info.getCode()) && info.getData() != null) {
                                    // Caching the whole config also fills cate_instruments for
                                    // InstrumentListPresenter's next load.
                                    StartManager.getInstance().setConfig(info.getData());
                                    view.showHotTeachers(info.getData().getHot_t_words());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors here do not touch the in-flight flag, so hot-word loading never
                        // blocks searches.
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }
}
