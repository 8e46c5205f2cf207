/*
 * Submits a lesson comment and loads a saved comment, using the same request flow as
 * CourseReportPresenter but with the view's tagless loading and error calls. Each method shows
 * loading, fills a buildParams map, sends it with UrlEngine using the common parameters and
 * inherited flags, and hands the subscription to addSubscription; callbacks run on the Android
 * main thread. Success requires code "1" and non-null data; every other outcome, including a null
 * wrapper or an Rx error, goes to showErrorView with a code and message, and all view calls are
 * skipped while view is null.
 */
package app.course.feedback;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.student.bean.LiveCommentData;
import com.android.audiolive.teacher.bean.CourseReportParams;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.room.contract.LiveCommentContract;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class LessonFeedbackPresenter extends RxBasePresenter<LiveCommentContract.LiveCommentView>
        implements LiveCommentContract.LiveCommentPresenter<LiveCommentContract.LiveCommentView> {


    /**
     * Reuses CourseReportParams but reads only on_time, manner, profession, guide and review from
     * it; rpm must be non-null because its getters are called without a check.
     */
    @Override
    public void submitReport(String course_id, CourseReportParams rpm) {
        if (null != view) {
            view.showLoadingView();
        }
        // The request is built for, and sent to, the comment URL.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCommentUrl());
        params.put("course_id", course_id);
        params.put("on_time", rpm.getOn_time());
        params.put("manner", rpm.getManner());
        params.put("profession", rpm.getProfession());
        params.put("guide", rpm.getGuide());
        // Unlike submitReport in CourseReportPresenter, the review is sent as plain text and is
        // put even when null or empty.
        params.put("review", rpm.getReview());

        // The TypeToken keeps the generic argument so Gson parses data as CallResult, which on
        // success goes to showPostSuccess.
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getCommentUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> info) {
                        if (null != view) {
                            if (null != info) {
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    view.showPostSuccess(info.getData());
                                } else {
                                    // Any code other than "1", or code "1" with null data, shows
                                    // the server's own code and msg.
                                    view.showErrorView(info.getCode(), info.getMsg());
                                }
                            } else {
                                // A null wrapper gets the local code "-1" with a fixed
                                // format-error message.
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // Not reached after onError, so complete() follows only a delivered response.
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
                                    "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }


    /**
     * Loads the comment with id comment_id from the show-comment URL and passes the parsed
     * LiveCommentData to showReportInfo.
     */
    @Override
    public void loadComments(String comment_id) {
        if (null != view) {
            view.showLoadingView();
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getShowCommentUrl());
        params.put("comment_id", comment_id);
        Type type = new TypeToken<ResultInfo<LiveCommentData>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().sendRequest(ApiConfig.getInstance().getShowCommentUrl(), type,
                params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<LiveCommentData>>() {
                    @Override
                    public void onNext(ResultInfo<LiveCommentData> info) {
                        if (null != view) {
                            if (null != info) {
                                if ("1".equals(info.getCode()) && null != info.getData()) {
                                    view.showReportInfo(info.getData());
                                } else {
                                    view.showErrorView(info.getCode(), info.getMsg());
                                }
                            } else {
                                view.showErrorView("-1",
                                        "服务器返回数据格式不正确");
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            view.complete();
                        }
                    }

                    // Network or parse failures collapse to code "-1" with a fixed network-error
                    // message; the throwable is not inspected.
                    @Override
                    public void onError(Throwable e) {

                        if (null != view) {
                            view.showErrorView("-1",
                                    "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }
}
