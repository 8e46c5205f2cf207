/*
 * Fetches three coupon lists and hands each to its own view method: pending coupons, the user's
 * coupons, and paged usage records. Each comes from its own ApiConfig URL. Every loader runs the
 * same sequence: check and set loading, show the loading view, build parameters from the URL, and
 * request asynchronously with callbacks on the main thread. Each clears loading in onNext or
 * onError before touching the view. Only loadCourseValuesLines adds a parameter, the page number.
 */
package app.course.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.CourseValuesContract;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.student.bean.CourseValuesItem;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Three coupon loaders share one loading flag, so a call to any of them is dropped while any
 * other is still in flight. Each reports "-2" for an empty list, "-1" for a null reply or a failed
 * request, and otherwise passes on the server's code and message.
 */
public class CourseValuesPresenter extends RxBasePresenter<CourseValuesContract.CourseValuesView>
        implements CourseValuesContract.CourseValuesPresenter<CourseValuesContract.CourseValuesView> {

    @Override
    public void loadPendingValues() {
        // only one request at a time
        if (loading) {
            return;
        }
        // Set before the request is built, so a second call made before the reply arrives returns
        // early; only onNext or onError clear it, and every later call is dropped until one of
        // them runs.
        loading = true;
        if (view != null) {
            view.showLoadingView();
        }
        // No parameters are added beyond what buildParams derives from the URL.
        Map<String, String> allParams = buildParams(ApiConfig.getInstance().getCouponOrderUrl());
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCouponOrderUrl(),
                new TypeToken<ResultInfo<ResultList<CourseValuesPending>>>() {
                }.getType(), allParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseValuesPending>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseValuesPending>> o) {
                        // Cleared before the null-view check, so a detached view does not leave
                        // the flag set.
                        loading = false;
                        if (view != null) {
                            if (o != null) {
                                // Success needs code "1" and non-null data; the literal-first
                                // equals handles a null code.
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    List<CourseValuesPending> students = o.getData().getList();
                                    // A null list and an empty list both take the "-2" branch.
                                    if (students != null && students.size() > 0) {
                                        view.showCourseValuesPend(students);
                                    } else {
                                        view.showErrorView("-2", "您还没有获得课程券");
                                    }
                                } else {
                                    // The server's code and message are passed through unchanged,
                                    // even if either is null.
                                    view.showErrorView(o.getCode(), o.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // Leaves loading alone and relies on onNext or onError having cleared it.
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared on failure as well, so the next load of any of the three can
                        // start.
                        loading = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Follows the same flow as loadPendingValues, but uses the user coupons URL and sends
     * CourseValuesItem lists to showCourseValues; its empty-list message is the same text.
     */
    @Override
    public void loadCourseValues() {
        // The flag is shared, so calling this right after loadPendingValues returns here without
        // showing the loading view or sending a request.
        if (loading) {
            return;
        }
        loading = true;
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> allParams = buildParams(ApiConfig.getInstance().getUserCouponsUrl());
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getUserCouponsUrl(),
                new TypeToken<ResultInfo<ResultList<CourseValuesItem>>>() {
                }.getType(), allParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseValuesItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseValuesItem>> o) {
                        // Cleared first for the same reason as in loadPendingValues, so a detached
                        // view cannot keep later loads blocked.
                        loading = false;
                        if (view != null) {
                            if (o != null) {
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    List<CourseValuesItem> students = o.getData().getList();
                                    if (students != null && students.size() > 0) {
                                        view.showCourseValues(students);
                                    } else {
                                        view.showErrorView("-2", "您还没有获得课程券");
                                    }
                                } else {
                                    view.showErrorView(o.getCode(), o.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs only after a successful stream; a failure ends in onError instead.
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure clears the flag too, so a retry is not dropped.
                        loading = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fetches one page of coupon usage records; the page is not range-checked, so 0 or a negative
     * number is sent as given.
     */
    @Override
    public void loadCourseValuesLines(int page) {
        if (loading) {
            return;
        }
        loading = true;
        if (view != null) {
            view.showLoadingView();
        }
        Map<String, String> allParams = buildParams(ApiConfig.getInstance().getCouponsDetailUrl());
        // The page becomes a string parameter, for example 3 gives "3".
        allParams.put("page", String.valueOf(page));
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCouponsDetailUrl(),
                new TypeToken<ResultInfo<ResultList<CourseValuesLines>>>() {
                }.getType(), allParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseValuesLines>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseValuesLines>> o) {
                        // Cleared before the view check, as in the other loaders.
                        loading = false;
                        if (view != null) {
                            if (o != null) {
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    List<CourseValuesLines> students = o.getData().getList();
                                    // For any page, a null or empty list takes the "-2" branch,
                                    // with a message of its own that differs from the other two
                                    // loaders.
                                    if (students != null && students.size() > 0) {
                                        view.showCourseValuesLines(students);
                                    } else {
                                        view.showErrorView("-2", "您还没有课程券消费记录");
                                    }
                                } else {
                                    view.showErrorView(o.getCode(), o.getMsg());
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
                        // Cleared on failure, so another page or loader can be requested
                        // afterwards.
                        loading = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

}
