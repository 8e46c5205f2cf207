/*
 * Fetches the agency course list and routes the outcome to the attached view on the Android main
 * thread: first a loading view, then either the course items or an error code with a message, then
 * complete. The request goes through UrlEngine with the common parameters and the inherited debug,
 * login and network flags.
 */
package app.publish.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.teacher.contract.CourseContract;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.teacher.bean.CourseOriItem;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CourseOriPresenter extends RxBasePresenter<CourseContract.CourseView>
        implements CourseContract.CoursePresenter<CourseContract.CourseView> {

    @Override
    public void loadCourses() {
        // The inherited destroyed flag serves as a busy guard here: it is set before the request
        // and cleared in onNext or onError, so a call made while one is still pending returns
        // without doing anything.
        if (destroyed) return;
        destroyed = true;
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> datas = buildParams(ApiConfig.getInstance().getAgencyCoursesUrl());
        // An anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed into a ResultInfo of a ResultList of CourseOriItem.
        Type type = new TypeToken<ResultInfo<ResultList<CourseOriItem>>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(
                ApiConfig.getInstance().getAgencyCoursesUrl(),
                type, datas, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<CourseOriItem>>>() {

                    @Override
                    public void onNext(ResultInfo<ResultList<CourseOriItem>> resultInfo) {
                        destroyed = false;
                        if (view != null) {
                            if (resultInfo != null) {
                                // Code "1" with non-null data counts as success; a null or empty
                                // list is reported as error code "-2" rather than shown as an
                                // empty list, and any other server code is passed on with its own
                                // message.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    List<CourseOriItem> courseOriItems = resultInfo.getData().getList();
                                    if (courseOriItems != null && courseOriItems.size() > 0) {
                                        view.showCourseValues(courseOriItems);
                                    } else {
                                        view.showErrorView("-2", "您还没有发布机构课程");
                                    }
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
                        // Failures also clear the busy flag so the user can retry; every transport
                        // error is reported as code "-1" with a network message.
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

}
