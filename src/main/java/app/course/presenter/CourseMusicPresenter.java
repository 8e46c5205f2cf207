/*
 * Loads the sheet-music list for one course and routes the outcome to the attached view.
 * loadMusicCourse shows the loading view and builds parameters for the course paper URL with
 * course_id added. It then issues an asynchronous request whose reply is parsed as a ResultInfo
 * wrapping a ResultList of MusicCourseInfo, with callbacks delivered on the Android main thread. A
 * non-empty list goes to showCourseMusic. Otherwise showErrorView gets "-2" for an empty list,
 * "-1" for a null reply or failed request, or the server's own code and message.
 */
package app.course.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.MusicCourseContract;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CourseMusicPresenter extends RxBasePresenter<MusicCourseContract.MusicCourseView>
        implements MusicCourseContract.MusicCoursePresenter<MusicCourseContract.MusicCourseView> {
    @Override
    public void loadMusicCourse(String course_id) {
        // The view can be null, so every view call is guarded, but the request is still sent when
        // it is.
        if (view != null) {
            view.showLoadingView();
        }
        // Parameters are built from the same URL that is requested, and then course_id is added; a
        // null course_id is put into the map unchanged.
        Map<String, String> allParams = buildParams(ApiConfig.getInstance().getCoursePaperUrl());
        allParams.put("course_id", course_id);
        // observeOn moves the callbacks to the main thread, so the view methods below run there;
        // addSubscription hands the subscription to the base presenter.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCoursePaperUrl(),
                new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType(), allParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> o) {
                        if (view != null) {
                            if (o != null) {
                                // Only code "1" with non-null data counts as success, and calling
                                // equals on the literal keeps a null code from throwing. For
                                // example, code "0" with message m gives showErrorView("0", m).
                                if ("1".equals(o.getCode()) && o.getData() != null) {
                                    if (o.getData().getList() != null && o.getData().getList().size() > 0) {
                                        view.showCourseMusic(o.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "暂无乐谱");
                                    }
                                } else {
                                    view.showErrorView(o.getCode(), o.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // In RxJava 1.x onCompleted follows onNext only on success, so complete is not
                    // called after onError.
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }
}
