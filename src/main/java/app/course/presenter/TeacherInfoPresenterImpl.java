/*
 * Loads a teacher's profile and that teacher's courses from two endpoints and hands each result to
 * the bound view. Both methods start from buildParams, add their own keys, and send through
 * UrlEngine with the common parameters and shared flags. Both observe on the Android main thread
 * and register the subscription with addSubscription. Only loadAnchorInfo touches the inherited
 * destroyed flag, so loadCourseAnchor can be issued while a profile request is pending. In both,
 * code "1" with non-null data is success, and anything else goes to showErrorView.
 */
package app.course.presenter;

import com.android.audiolive.student.bean.AnchorInfo;
import com.android.audiolive.student.bean.CourseAnchorData;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.TeacherInfoContract;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 教师介绍
 */
public class TeacherInfoPresenterImpl extends RxBasePresenter<TeacherInfoContract.TeacherInfoView> implements TeacherInfoContract.TeacherInfoPresenter<TeacherInfoContract.TeacherInfoView> {

    @Override
    public void loadAnchorInfo(String teacherID) {
        if (isDestroyed()) return;
        if (view != null) {
            view.showLoadingView();
        }
        // destroyed stays raised until onError or onNext lowers it; the empty onCompleted leaves
        // it as it is.
        destroyed = true;
        String url = ApiConfig.getInstance().getTeacherInfoUrl();
        Map<String, String> bodyParam = buildParams(url);
        // teacher_id is added after buildParams, so it sits alongside whatever keys buildParams
        // put in for this url.
        bodyParam.put("teacher_id", teacherID);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(
                url,
                new TypeToken<ResultInfo<AnchorInfo>>() {
                }.getType(),
                bodyParam, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<AnchorInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            // Unlike the null-result branch, which sends an empty message, a
                            // failure here forwards the exception's message with code "-1".
                            view.showErrorView("-1", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<AnchorInfo> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    view.showUserInfo(result.getData());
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

    @Override
    public void loadCourseAnchor(String teacher,String type,String instrument_id) {
        // There is no destroyed check or flag here, so each call sends a new request and adds its
        // own subscription.
        if (view != null) {
            view.showLoadingView();
        }
        String url = ApiConfig.getInstance().getTeacherCourseUrl();
        Map<String, String> bodyParam = buildParams(url);
        // The three filters go in under the keys teacher, type and instrument_id, exactly as the
        // caller passed them.
        bodyParam.put("teacher", teacher);
        bodyParam.put("type", type);
        bodyParam.put("instrument_id", instrument_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(
                url,
                new TypeToken<ResultInfo<CourseAnchorData>>() {
                }.getType(),
                bodyParam, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CourseAnchorData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<CourseAnchorData> result) {
                        if (view != null) {
                            if (result != null) {
                                // For example, code "1" with data reaches showCourseAnchor, but
                                // code "1" with null data falls to the else branch and shows the
                                // server's code and msg.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    view.showCourseAnchor(result.getData());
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
