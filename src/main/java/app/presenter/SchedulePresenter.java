/*
 * Loads a teacher's schedule in two ways: the courses for one day come from the day schedule URL,
 * and a date list is built from local date items whose course counts are overwritten from the
 * schedule URL. Both requests deliver on the main thread and turn a null body, a non-"1" code or a
 * network error into an error call on the view. The day request sets destroyed while pending and
 * clears it in every callback.
 */
package app.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.contract.ScheduleContract;
import app.http.engine.UrlEngine;
import app.manager.DataFactory;
import app.util2.Logger;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * describe: 排课Presenter
 */

public class SchedulePresenter extends RxBasePresenter<ScheduleContract.View2> implements ScheduleContract.Presenter<ScheduleContract.View2> {
    /**
     * Returns the text after the first "/". When there is no "/", indexOf gives -1, the start
     * becomes 0 and the whole string comes back. For example, "a/b/c" returns "b/c".
     */
    private String stripPrefix(String day) {
        return day.substring(day.indexOf("/") + 1, day.length());
    }

    @Override
    public void loadDaySchedule(final String datestr) {
        // Returns without any request or view call when isDestroyed() reports true, so that day
        // load is skipped rather than queued.
        if (isDestroyed()) {
            return;
        }
        destroyed = true;
        if (null != view) {
            view.showLoadingView();
        }
        Logger.log("RxBasePresenter", "day:" + datestr);
        Map<String, String> params = buildParams(ApiConfig.getInstance().getTeacherDayScheduleUrl());
        // Sends the date string unchanged as the "day" parameter. The same string is echoed back
        // in every error call below.
        params.put("day", datestr);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherDayScheduleUrl(),
                new TypeToken<ResultInfo<ResultList<CourseScheduleInfo>>>() {
                }.getType(),
                params,
                getCommonParams(),
                sDebugMode,
                sLoginRequired,
                sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ResultList<CourseScheduleInfo>>>() {
            @Override
            public void onNext(ResultInfo<ResultList<CourseScheduleInfo>> courseListInfo) {
                destroyed = false;
                if (null != view) {
                    if (null != courseListInfo) {
                        if ("1".equals(courseListInfo.getCode()) && courseListInfo.getData() != null) {
                            // A successful response with a null or empty list is not shown as an
                            // empty schedule. It is reported as error code "-2" with a message
                            // that there are no booked lessons.
                            if (courseListInfo.getData().getList() != null && courseListInfo.getData().getList().size() > 0) {
                                view.showSchedule(courseListInfo.getData().getList());
                            } else {
                                view.showScheduleError("-2", "暂无预约的课时",datestr);
                            }
                        } else {
                            // Any code other than "1", or code "1" with no data object, passes the
                            // server's code and message on together with the requested date.
                            view.showScheduleError(courseListInfo.getCode(), courseListInfo.getMsg(),datestr);
                        }
                    } else {
                        view.showScheduleError("-1", "服务器返回数据格式不正确",datestr);
                    }
                }
            }

            @Override
            public void onCompleted() {
                destroyed = false;
                if (null != view) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                destroyed = false;
                if (null != view) {
                    view.showScheduleError("-1", "请求失败,请检查网络连接状态",datestr);
                }
            }
        }));
    }

    @Override
    public void showCachedDates() {
        if (null != view) {
            view.showDates(DataFactory.getInstance().getDateSchoolItems(), false);
        }
    }

    @Override
    public void loadDateList() {
        // Unlike loadDaySchedule, this request neither checks nor sets destroyed, so each call
        // starts its own request.
        if (null != view) {
            view.showLoadingView();
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getTeacherScheduleUrl());
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherScheduleUrl(),
                new TypeToken<ResultInfo<ResultList<DateSchooItem>>>() {
                }.getType(),
                params,
                getCommonParams(),
                sDebugMode,
                sLoginRequired,
                sNetworkAvailable).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<DateSchooItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<DateSchooItem>> listInfo) {
                        if (null != view) {
                            if (null != listInfo) {
                                if ("1".equals(listInfo.getCode()) && listInfo.getData() != null) {
                                    if (listInfo.getData().getList() != null && listInfo.getData().getList().size() > 0) {
                                        List<DateSchooItem> list = listInfo.getData().getList();
                                        List<DateSchooItem> dateSchooItems = DataFactory.getInstance().getDateSchoolItems();
                                        // Copies course counts from remote items onto local items
                                        // whose month-day equals the remote day. For example, a
                                        // remote day "X" with course_num 3 sets course_num 3 on
                                        // every local item with month-day "X". Local items with no
                                        // match keep the count they had.
                                        for (int i = 0; i < list.size(); i++) {
                                            for (int j = 0; j < dateSchooItems.size(); j++) {
                                                if (list.get(i).getDay().equals(dateSchooItems.get(j).getMonthDay())) {
                                                    dateSchooItems.get(j).setCourse_num(list.get(i).getCourse_num());
                                                }
                                            }
                                        }
                                        // Shows the merged local list, flagged true, unlike the
                                        // false flag used by showCachedDates.
                                        view.showDates(dateSchooItems, true);
                                    } else {
                                        // A successful response with no dates still shows the
                                        // local items flagged as remote, with no counts changed.
                                        view.showDates(DataFactory.getInstance().getDateSchoolItems(), true);
                                    }
                                } else {
                                    // Failures here go to the generic showErrorView, not
                                    // showScheduleError, and carry no date.
                                    view.showErrorView(listInfo.getCode(), listInfo.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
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
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }
}
