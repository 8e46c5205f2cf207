/*
 * Issues four kinds of list requests for a CourseListView: filtered courses, collected courses, a
 * filtered teacher list, and one teacher's courses by page. Each method follows the same path. It
 * returns if isDestroyed() is true, sets destroyed, shows loading and builds parameters from the
 * target URL. It then sends an asynchronous request decoded into a ResultInfo wrapping a
 * ResultList and delivers the outcome on the main thread. Code "1" with a non-empty list goes to
 * showCourses or showMakes, anything else to showErrorView, and destroyed is cleared when a
 * response or error arrives.
 */
package app.course.presenter;

import android.text.TextUtils;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.student.bean.CourseDataItem;
import com.android.audiolive.student.bean.MediaInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.CourseListContract;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The view may be null, so every callback below checks it before calling into it.
 */
public class CoursePresenter extends RxBasePresenter<CourseListContract.CourseListView> implements CourseListContract.CourseListPresenter<CourseListContract.CourseListView> {

    /**
     * Requests courses from getVClassListUrl for page pageNo. sort is sent as type, types as
     * instrument_id unless it is "0", and orderBy as to_userid unless it is empty. For example,
     * loadCourses("2", "", "0", 1) adds only type=2 and page=1 to what buildParams returns.
     */
    @Override
    public void loadCourses(String sort, String orderBy, String types, int pageNo) {
        if (isDestroyed()) {
            return;
        }
        // Set before the request goes out and cleared in onNext or onError, so it stays true while
        // the request is outstanding.
        destroyed = true;
        if (null != view) {
            view.showLoadingView(pageNo);
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getVClassListUrl());
        params.put("type", sort);

        // String concatenation turns the int into its decimal text, so page 3 is sent as "3".
        params.put("page", pageNo + "");
        // When types is exactly "0" the instrument_id key is left out of the request entirely
        // rather than sent with that value.
        if (!"0".equals(types)) {
            params.put("instrument_id", types);

        }
        // An empty or null orderBy leaves to_userid out, while any other text is sent unchanged.
        if (!TextUtils.isEmpty(orderBy)) {
            params.put("to_userid", orderBy);
        }

        // The anonymous TypeToken subclass keeps the full generic type, so the body decodes as
        // ResultInfo of ResultList of CourseDataItem. observeOn moves every callback onto the
        // Android main thread, where the view can be touched, and addSubscription registers the
        // request.
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getVClassListUrl(),
                        new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
                        }.getType(),
                        params,
                        getCommonParams(),
                        sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseDataItem>>>() {
                    // Outcomes: code "1" with a non-empty list shows the courses. Code "1" with
                    // null data, a null list or zero items gives "-2" with a fixed empty-list
                    // message. Any other code is passed through with the server's message, and a
                    // null result gives "-1".
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseDataItem>> result) {
                        destroyed = false;
                        if (null != view) {
                            if (null != result) {
                                if ("1".equals(result.getCode())) {
                                    if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showCourses(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "暂无在线微课");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // Any error from the request stream ends here. In RxJava onError and
                    // onCompleted are exclusive, so view.complete() is not called on this path.
                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (null != view) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    // Runs only when the stream ends normally, after onNext has delivered the
                    // result.
                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }
                }));
    }

    /**
     * Same flow as loadCourses but against getCollectVClassListUrl, and it sends only the page
     * number, so no type or instrument filters apply.
     */
    @Override
    public void refreshCourses(int pageNo) {
        if (isDestroyed()) {
            return;
        }
        destroyed = true;
        if (null != view) {
            view.showLoadingView(pageNo);
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getCollectVClassListUrl());
        params.put("page", pageNo + "");

        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getCollectVClassListUrl(),
                        new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
                        }.getType(),
                        params,
                        getCommonParams(),
                        sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseDataItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseDataItem>> result) {
                        destroyed = false;
                        if (null != view) {
                            if (null != result) {
                                // Unlike loadCourses, null data is part of this test. Code "1"
                                // with null data falls to the else branch and shows error code "1"
                                // with the server's message instead of "-2".
                                if ("1".equals(result.getCode()) && null != result.getData()) {
                                    if (null != result.getData().getList() && result.getData().getList().size() > 0) {
                                        view.showCourses(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有收藏的视");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (null != view) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }
                }));
    }

    /**
     * Loads teachers from getTeacherListUrl with all four filters sent as given, none omitted.
     * There is no page parameter, showLoadingView always receives 0, and results are MediaInfo
     * items shown through showMakes.
     */
    @Override
    public void loadMakes(String types, String instrument_id, String time_interval, String date_interval) {
        if (isDestroyed()) {
            return;
        }
        destroyed = true;
        if (null != view) {
            view.showLoadingView(0);
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getTeacherListUrl());
        params.put("type", types);
        params.put("instrument_id", instrument_id);
        params.put("time_interval", time_interval);
        params.put("date_interval", date_interval);

        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherListUrl(),
                        new TypeToken<ResultInfo<ResultList<MediaInfo>>>() {
                        }.getType(),
                        params,
                        getCommonParams(),
                        sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<MediaInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<MediaInfo>> result) {
                        destroyed = false;
                        if (null != view) {
                            if (null != result) {
                                if ("1".equals(result.getCode())) {
                                    if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showMakes(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有在线老师");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (null != view) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }
                }));
    }

    /**
     * Loads one page of courses for the given teacher from getTeacherVClassUrl. Results reach the
     * view through showCourses, the same method loadCourses uses.
     */
    @Override
    public void loadMakesByPage(String teacher,int pageNo) {
        if (isDestroyed()) {
            return;
        }
        destroyed = true;
        if (null != view) {
            view.showLoadingView(pageNo);
        }

        Map<String, String> params = buildParams(ApiConfig.getInstance().getTeacherVClassUrl());
        params.put("teacher", teacher);
        params.put("page", pageNo + "");

        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherVClassUrl(),
                        new TypeToken<ResultInfo<ResultList<CourseDataItem>>>() {
                        }.getType(),
                        params,
                        getCommonParams(),
                        sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<CourseDataItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CourseDataItem>> result) {
                        destroyed = false;
                        if (null != view) {
                            if (null != result) {
                                if ("1".equals(result.getCode())) {
                                    if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                        view.showCourses(result.getData().getList());
                                    } else {
                                        // The empty-list case shows the server's own message
                                        // instead of fixed text, so what appears depends on what
                                        // the server sent with code "1".
                                        view.showErrorView("-2", result.getMsg());
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (null != view) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }
                }));
    }
}
