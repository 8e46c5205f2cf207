/*
 * Presenter for a teacher's course-publishing screen. Each network method shows a loading state on
 * the attached view, builds parameters for one ApiConfig endpoint and runs the request through
 * UrlEngine. The parsed ResultInfo is delivered on the Android main thread. A result code of "1"
 * counts as success. A failed code is passed to the view with the server's code and message, while
 * a null result or a transport error is reported with code "-1". The view field can be null at any
 * callback, so each callback checks it first, and every subscription is handed to addSubscription
 * on the base presenter.
 */
package app.teacher.presenter;

import android.text.TextUtils;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.recharge.bean.OrgOlder;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishData;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.manager.DataFactory;
import app.teacher.contract.PublishContract;
import subscriber.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class PublishPresenter extends RxBasePresenter<PublishContract.PublishView> implements PublishContract.PublishPresenter<PublishContract.PublishView> {

    /**
     * Fetches the teacher's course data and merges it with the given weeks. The weeks list is
     * captured by the callback and read only when the response arrives, so changes made to it
     * before then are seen by the merge.
     */
    @Override
    public void saveWeeks(List<WeekInfo> weeks) {
        if (view != null) {
            view.showLoadingView("0");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getTeacherCourseUrl());
        // The anonymous TypeToken subclass keeps the generic ResultInfo<PublishData> type at
        // runtime so the response can be parsed into it. The same pattern, with other payload
        // types, is used by every request below.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherCourseUrl(), new TypeToken<ResultInfo<PublishData>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<ResultInfo<PublishData>>() {
            @Override
            public void onNext(ResultInfo<PublishData> userInfoResultInfo) {
                if (view != null) {
                    if (userInfoResultInfo != null) {
                        // Both a success code and a non-null payload are needed here, because the
                        // identity type is read from the payload before the lists are built. A
                        // success with no data falls to the error branch with the server's code
                        // and message.
                        if ("1".equals(userInfoResultInfo.getCode()) && userInfoResultInfo.getData() != null) {
                            view.showIdentityType(userInfoResultInfo.getData().getType());
                            List<PublishInto> publishLists = userInfoResultInfo.getData() != null ? DataFactory.getInstance().getPublishInfos(userInfoResultInfo.getData().getCourses(), weeks) : DataFactory.getInstance().getPublishInfos(null, weeks);
                            // The second argument is false for this load and true after
                            // saveWeekSchedule succeeds, which lets the view tell the two cases
                            // apart.
                            view.showPublishLists(publishLists, false);
                        } else {
                            // Errors from this load go to showErrorView, while the other requests
                            // report through showPublisError.
                            view.showErrorView(userInfoResultInfo.getCode(), userInfoResultInfo.getMsg());
                        }
                    } else {
                        view.showErrorView("-1", "服务器返回数据格式不正确");
                    }
                }
            }

            // In RxJava onCompleted does not follow onError, so complete() runs only after a
            // normal finish. On failure the view gets only the error call.
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.complete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is dropped and replaced by a fixed network-failure message with
                // code "-1".
                if (view != null) {
                    view.showErrorView("-1", "请求失败,请检查网络连接状态");
                }
            }
        }));
    }

    /**
     * Sends the publish request. zcourse and pcourse are added only when non-empty, so a null or
     * "" argument leaves that key out instead of sending an empty value.
     */
    @Override
    public void saveWeekSchedule(String zCourse, String pCourse, List<WeekInfo> weeks) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getPublishCourseUrl());
        if (!TextUtils.isEmpty(zCourse)) {
            params.put("zcourse", zCourse);
        }
        if (!TextUtils.isEmpty(pCourse)) {
            params.put("pcourse", pCourse);
        }
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getPublishCourseUrl(), new TypeToken<ResultInfo<PublishData>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<ResultInfo<PublishData>>() {
            @Override
            public void onNext(ResultInfo<PublishData> userInfoResultInfo) {
                if (view != null) {
                    if (userInfoResultInfo != null) {
                        // Unlike saveWeeks, success here needs no payload. With null data the
                        // weeks are merged with a null course list, and the identity type is not
                        // refreshed.
                        if ("1".equals(userInfoResultInfo.getCode())) {
                            List<PublishInto> publishLists = userInfoResultInfo.getData() != null ? DataFactory.getInstance().getPublishInfos(userInfoResultInfo.getData().getCourses(), weeks) : DataFactory.getInstance().getPublishInfos(null, weeks);
                            view.showPublishLists(publishLists, true);
                        } else {
                            view.showPublisError(userInfoResultInfo.getCode(), userInfoResultInfo.getMsg());
                        }
                    } else {
                        view.showPublisError("-1", "服务器返回数据格式不正确");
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
                if (view != null) {
                    view.showPublisError("-1", "请求失败,请检查网络连接状态");
                }
            }
        }));
    }

    /**
     * No request is made and no loading view is shown. The view simply gets a new week list from
     * DataFactory.
     */
    @Override
    public void unpublish() {
        if (view != null) {
            // 重新获取一份数据
            view.showWeeks(DataFactory.getInstance().getWeekInfos());
        }
    }

    /**
     * Sends the course id as ccourse to the URL from getCancelCourseUrl and reports success
     * through showUnPublishSuccess. Loading token "2" is used only here.
     */
    @Override
    public void loadIdentityType(String courseId) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCancelCourseUrl());
        params.put("ccourse", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCancelCourseUrl(), new TypeToken<ResultInfo<CallResult>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<ResultInfo<CallResult>>() {
            @Override
            public void onNext(ResultInfo<CallResult> userInfoResultInfo) {
                if (view != null) {
                    if (userInfoResultInfo != null) {
                        // The CallResult payload is never read; only the code decides the outcome.
                        if ("1".equals(userInfoResultInfo.getCode())) {
                            view.showUnPublishSuccess();
                        } else {
                            view.showPublisError(userInfoResultInfo.getCode(), userInfoResultInfo.getMsg());
                        }
                    } else {
                        view.showPublisError("-1", "服务器返回数据格式不正确");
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
                if (view != null) {
                    view.showPublisError("-1", "请求失败,请检查网络连接状态");
                }
            }
        }));
    }

    /**
     * Sends the course id as acourse to the URL from getPublishAgencyCourseUrl. This shares
     * loading token "1" with saveWeekSchedule, so the view cannot tell these two loads apart by
     * token alone.
     */
    @Override
    public void loadOrgOlderInfo(String courseId) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getPublishAgencyCourseUrl());
        params.put("acourse", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getPublishAgencyCourseUrl(), new TypeToken<ResultInfo<OrgOlder>>() {
        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<ResultInfo<OrgOlder>>() {
            @Override
            public void onNext(ResultInfo<OrgOlder> userInfoResultInfo) {
                if (view != null) {
                    if (userInfoResultInfo != null) {
                        if ("1".equals(userInfoResultInfo.getCode())) {
                            // The payload is passed on unchecked, so the view may receive null
                            // when the server returns success without data.
                            view.showOrgOlderInfo(userInfoResultInfo.getData());
                        } else {
                            view.showPublisError(userInfoResultInfo.getCode(), userInfoResultInfo.getMsg());
                        }
                    } else {
                        view.showPublisError("-1", "服务器返回数据格式不正确");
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
                if (view != null) {
                    view.showPublisError("-1", "请求失败,请检查网络连接状态");
                }
            }
        }));
    }

    /**
     * 测试数据
     */
    private List<CourseInfo> getCacheKey() {
        // Builds a fixed list of three entries that share one id and set only day, start time and
        // type. No network call or view is involved.
        List<CourseInfo> data = new ArrayList<>();
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setDay("09/04");
        courseInfo.setId("051531");
        courseInfo.setType("1");
        courseInfo.setStarttime("1567548000");
        data.add(courseInfo);


        CourseInfo courseInfo1 = new CourseInfo();
        courseInfo1.setDay("09/05");
        courseInfo1.setId("051531");
        courseInfo1.setStarttime("1567645200");
        courseInfo1.setType("2");
        data.add(courseInfo1);


        CourseInfo courseInfo2 = new CourseInfo();
        courseInfo2.setDay("09/06");
        courseInfo2.setId("051531");
        courseInfo2.setStarttime("1567926000");
        courseInfo2.setType("1");
        data.add(courseInfo2);
        return data;
    }
}
