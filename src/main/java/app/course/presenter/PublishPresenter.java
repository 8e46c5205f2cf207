/*
 * Drives a course-booking screen by fetching data through UrlEngine, moving results onto the
 * Android main thread, and reporting them to the attached MakeCourseView. loadWeeks and
 * loadIdentityType share one request path whose results go to showMakeCourseSuccess or
 * showMakeCourseError. submitMakeCourse fetches course records and merges them with a week list
 * supplied by the caller. loadPublishLists makes no request and fills the view from DateUtil.
 * Every callback checks view for null first, so responses that arrive after the view is gone are
 * dropped.
 */
package app.course.presenter;

import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.student.bean.MakeCourseResult;
import com.android.audiolive.teacher.bean.PublishData;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.List;
import java.util.Map;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.upload.contract.MakeCourseContract.MakeCoursePresenter;
import app.upload.contract.MakeCourseContract.MakeCourseView;
import app.http.engine.UrlEngine;
import app.image.DateUtil;
import app.manager.AppSessionManager;
import app.manager.DataFactory;
import app.util2.AppUtils;
import subscriber.ApiSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PublishPresenter extends RxBasePresenter<MakeCourseView> implements MakeCoursePresenter<MakeCourseView> {

    /**
     * Adds ocourse and instrument_id to the parameters buildParams returns for the given url, then
     * parses the response as ResultInfo<MakeCourseResult>.
     */
    @Override
    public void loadWeeks(String url, String ocourse, String instrument_id) {
        // Shows loading with the argument "1" before the request starts, and skips this when no
        // view is attached.
        if (null != view) {
            ((MakeCourseView) view).showLoadingView("1");
        }
        Map<String, String> requestParams = buildParams(url);
        requestParams.put("ocourse", ocourse);
        requestParams.put("instrument_id", instrument_id);
        // The anonymous TypeToken subclass keeps the nested generic type so the engine can parse
        // it, and observeOn delivers the callbacks on the main thread that view updates need.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url, new TypeToken<ResultInfo<MakeCourseResult>>() {
                }.getType(), requestParams, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultInfo<MakeCourseResult>>() {
                    @Override
                    public void onNext(ResultInfo<MakeCourseResult> o) {
                        if (null != view) {
                            // A null response is reported as code -1 with a fixed message.
                            if (o != null) {
                                // Success needs both code "1" and non-null data, and any other
                                // code is passed on with the server's own message.
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    MoneyInfo moneyInfo = o.getData().getMoney();
                                    // When money info is present, the session is updated before
                                    // the view is told, with the coins string parsed by
                                    // AppUtils.parseLong and stored through setLoginTime.
                                    if (null != moneyInfo) {
                                        AppSessionManager.getInstance().setMoney(moneyInfo.getMoney());
                                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(moneyInfo.getCoins()));
                                    }
                                    ((MakeCourseView) view).showMakeCourseSuccess(o.getData());
                                } else {
                                    ((MakeCourseView) view).showMakeCourseError(o.getCode(), o.getMsg());
                                }
                            } else {
                                ((MakeCourseView) view).showMakeCourseError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // In RxJava, onCompleted and onError never both run, so complete() is not
                    // called after a failure.
                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            ((MakeCourseView) view).complete();
                        }
                    }

                    // Any failure becomes code -1 with a fixed network message, and the throwable
                    // itself is not passed on.
                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            ((MakeCourseView) view).showMakeCourseError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }


    @Override
    public void loadIdentityType(String ocourse, String instrument_id) {
        // Reuses the loadWeeks request with the booking URL, so results reach showMakeCourseSuccess
        // or showMakeCourseError.
        loadWeeks(ApiConfig.getInstance().getBookCourseUrl(), ocourse, instrument_id);
    }

    /**
     * Runs synchronously, building the week list and showing it at once, and does nothing if no
     * view is attached.
     */
    @Override
    public void loadPublishLists() {
        if (null != view) {
            List<WeekInfo> weeks = DateUtil.getInstance().getWeekInfos();
            ((MakeCourseView) view).showWeeks(weeks);
        }
    }

    /**
     * Posts identity under the key teacher and price under instrument_id, while weeks is never
     * sent and only shapes the displayed list.
     */
    @Override
    public void submitMakeCourse(String identity, String price, List<WeekInfo> weeks) {
        if (null != view) {
            ((MakeCourseView) view).showLoadingView("0");
        }
        Map<String, String> requestParams = buildParams(ApiConfig.getInstance().getCourseRecordUrl());
        requestParams.put("teacher", identity);
        requestParams.put("instrument_id", price);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCourseRecordUrl(), new TypeToken<ResultInfo<PublishData>>() {
                }.getType(), requestParams, getCommonParams(),
                sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultInfo<PublishData>>() {
                    @Override
                    public void onNext(ResultInfo<PublishData> o) {
                        if (null != view) {
                            if (o != null) {
                                // On success the type is shown first, then
                                // DataFactory.getPublishInfos combines the returned courses with
                                // weeks, and failures go to showErrorView, not
                                // showMakeCourseError.
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    ((MakeCourseView) view).showIdentityType(o.getData().getType());
                                    List<PublishInto> publishs = null;
                                    if (o.getData() != null) {
                                        publishs = DataFactory.getInstance().getPublishInfos(o.getData().getCourses(), weeks);
                                    } else {
                                        publishs = DataFactory.getInstance().getPublishInfos(null, weeks);
                                    }
                                    ((MakeCourseView) view).showPublishLists(publishs);
                                } else {
                                    ((MakeCourseView) view).showErrorView(o.getCode(), o.getMsg());
                                }
                            } else {
                                ((MakeCourseView) view).showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (null != view) {
                            ((MakeCourseView) view).complete();
                        }
                    }

                    // Uses the same -1 mapping as loadWeeks, but routes it to showErrorView.
                    @Override
                    public void onError(Throwable e) {
                        if (null != view) {
                            ((MakeCourseView) view).showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }
}
