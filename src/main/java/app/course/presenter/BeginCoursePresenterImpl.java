/*
 * Fetches the student's open-course schedule from the server and passes the outcome to the bound
 * view. loadBeginCourses raises the inherited destroyed flag and shows the loading view. It builds
 * the body with buildParams, sends it through UrlEngine with the common parameters and the shared
 * flags, and registers the subscription with addSubscription. Results are observed on the Android
 * main thread, so every view call in the subscriber runs on the UI thread.
 */
package app.course.presenter;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.student.bean.BeginCourseInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.BeginCourseContract;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 正在开放课程
 */
public class BeginCoursePresenterImpl extends RxBasePresenter<BeginCourseContract.BeginCourseView> implements BeginCourseContract.BeginCoursePresenter<BeginCourseContract.BeginCourseView> {

    @Override
    public void loadBeginCourses() {
        if (isDestroyed())
            return;
        // destroyed stays raised for the life of the request; onCompleted, onError and onNext each
        // lower it again.
        destroyed = true;
        if (view != null) {
            view.showLoadingView("");
        }
        String url = ApiConfig.getInstance().getStudentScheduleUrl();
        Map<String, String> bodyParam = buildParams(url);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(
                url,
                new TypeToken<ResultInfo<ResultList<BeginCourseInfo>>>() {
                }.getType(),
                bodyParam, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<BeginCourseInfo>>>() {
                    @Override
                    public void onCompleted() {
                        destroyed = false;
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            // Transport or parse failures end here with code "-1" and an empty
                            // message, the same code a null result gets.
                            view.showErrorView("-1", "");
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<BeginCourseInfo>> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                // Only code "1" with non-null data counts as success. For example,
                                // code "1" with an empty list ends in showErrorView("-2", ""),
                                // while code "0" passes the server's own code and msg through.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    List<BeginCourseInfo> values = result.getData().getList();
                                    if (values != null && values.size() > 0)
                                        view.showBeginCourses(values);
                                    else
                                        view.showErrorView("-2", "");
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "");
                            }
                        }
                    }
                }));
    }
}
