/*
 * Sends a course report's scores and review to the server, and fetches three kinds of course data
 * for display, all through one shared request pattern. Each public method first asks the view to
 * show loading, builds a parameter map with buildParams for the target URL, sends it through
 * UrlEngine with the common parameters and the inherited debug, login and network flags, and hands
 * the resulting subscription to addSubscription. Responses are parsed by Gson into a ResultInfo
 * wrapper of the type captured by a TypeToken and delivered on the Android main thread. A response
 * counts as success only when its code is "1" and its data is non-null; every other outcome goes
 * to showErrorView, and each view call is skipped while view is null.
 */
package app.course.feedback;

import android.text.TextUtils;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.room.bean.CourseMusicInfo;
import com.android.audiolive.room.bean.CoursePoint;
import com.android.audiolive.teacher.bean.CourseReportInfo;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.room.contract.CourseReportContract;
import common.codec.EncodeUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CourseReportPresenter extends RxBasePresenter<CourseReportContract.CourseReportView>
        implements CourseReportContract.CourseReportPresenter<CourseReportContract.CourseReportView> {

    /**
     * Posts one report for course_id to the remarks URL; reportParams must be non-null because its
     * getters are called without a check. On success the server's CallResult is passed to
     * showPostSuccess.
     */
    @Override
    public void submitReport(final String course_id, CourseReportParams reportParams) {
        // view can be null when no view is attached, so every view call in this class is guarded;
        // the request is still sent either way.
        if (null != view) {
            view.showLoadingView("2");
        }
        // buildParams gets the same URL that sendRequest is given below.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getRemarksUrl());
        params.put("course_id", course_id);

        params.put("rhythm_control", reportParams.getRhythm_control());

        params.put("read_music", reportParams.getRead_music());
        params.put("fingering", reportParams.getFingering());
        params.put("sitting", reportParams.getSitting());
        params.put("expression", reportParams.getExpression());
        params.put("oral_evaluation", reportParams.getOral_evaluation());
        // The server's senior field is filled from getGradle.
        params.put("senior", reportParams.getGradle());

        //评语编码后提交
        if (!TextUtils.isEmpty(reportParams.getReview())) {
            // Skipped for a null or empty review, so the review key is then absent from the
            // request. getBytes() uses the default charset, UTF-8 on Android, before EncodeUtil
            // turns the bytes into the string that is sent.
            params.put("review", EncodeUtil.encode(reportParams.getReview().getBytes()));
        }


        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // parse the data field as CallResult rather than as a raw map.
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        // observeOn moves every callback below onto the main thread, where the view calls run; the
        // subscription is passed to addSubscription rather than kept in this class.
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getRemarksUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> info) {
                        if (null != view) {
                            if (null != info) {
                                // Example: code "1" with data present reaches showPostSuccess;
                                // code "1" with null data, or any other code such as "0", falls to
                                // showErrorView with the server's own code and msg.
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    view.showPostSuccess(info.getData());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg(), "2");
                                }
                            } else {
                                // A null wrapper is reported with the local code "-1" and a fixed
                                // format-error message.
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确", "2");
                            }
                        }
                    }

                    // Rx calls onCompleted only after a normal finish, so complete() runs after
                    // onNext but never after onError.
                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.showErrorView("-1",
                                    "请求失败,请检查网络连接状态", "2");
                        }
                    }
                }));

    }

    /**
     * Sends remarkId under the course_id key to the remark-points URL and passes the parsed
     * CoursePoint to showCoursePoint.
     */
    @Override
    public void loadReportInfo(String remarkId) {
        if (null != view) {
            view.showLoadingView("3");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getRemarkPointsUrl());
        params.put("course_id", remarkId);
        Type type = new TypeToken<ResultInfo<CoursePoint>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getRemarkPointsUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CoursePoint>>() {
                    @Override
                    public void onNext(ResultInfo<CoursePoint> info) {
                        if (null != view) {
                            if (null != info) {
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    view.showCoursePoint(info.getData());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg(), "1");
                                }
                            } else {
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确", "1");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.showErrorView("-1",
                                    "请求失败,请检查网络连接状态", "1");
                        }
                    }
                }));
    }

    /**
     * Sends remarkId under the remark_id key to the show-remarks URL and passes the parsed
     * CourseReportInfo to showReportInfo.
     */
    @Override
    public void loadCoursePoint(String remarkId) {
        if (null != view) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getShowRemarksUrl());
        params.put("remark_id", remarkId);
        Type type = new TypeToken<ResultInfo<CourseReportInfo>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getShowRemarksUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CourseReportInfo>>() {
                    @Override
                    public void onNext(ResultInfo<CourseReportInfo> info) {
                        if (null != view) {
                            if (null != info) {
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    view.showReportInfo(info.getData());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg(), "1");
                                }
                            } else {
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确", "1");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.showErrorView("-1",
                                    "请求失败,请检查网络连接状态", "1");
                        }
                    }
                }));
    }

    /**
     * Fetches CourseMusicInfo for course_id from the getTemRemarkUrl endpoint and shows its list
     * of strings.
     */
    @Override
    public void loadCoursePaper(String course_id) {
        if (null != view) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getTemRemarkUrl());
        params.put("course_id", course_id);
        Type type = new TypeToken<ResultInfo<CourseMusicInfo>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getTemRemarkUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CourseMusicInfo>>() {
                    @Override
                    public void onNext(ResultInfo<CourseMusicInfo> info) {
                        if (null != view) {
                            if (null != info) {
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    // Success needs one more check here: a null or empty list is
                                    // reported with code "-2" through the two-argument
                                    // showErrorView, so showCoursePaperps only ever receives at
                                    // least one entry.
                                    List<String> papers = info.getData().getList();
                                    if (null != papers && papers.size() > 0) {
                                        view.showCoursePaperps(papers);
                                    } else {
                                        view.showErrorView("-2", "没有批改的乐谱");
                                    }
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg(), "1");
                                }
                            } else {
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确", "1");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            view.showErrorView("-1",
                                    "请求失败,请检查网络连接状态", "1");
                        }
                    }
                }));
    }

}
