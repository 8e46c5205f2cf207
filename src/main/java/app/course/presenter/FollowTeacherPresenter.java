/*
 * Loads one page of followed teachers from getAttentionListUrl and passes them to a
 * FollowTeacherView. It uses the same guard and callback pattern as the course presenters: return
 * when isDestroyed() is true, set destroyed, request asynchronously, and clear destroyed in onNext
 * or onError on the main thread. Code "1" with a non-empty list goes to showFollows, and
 * everything else becomes an error code with a message.
 */
package app.course.presenter;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.util.Map;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.FollowTeacherContract;
import rx.android.schedulers.AndroidSchedulers;

public class FollowTeacherPresenter extends RxBasePresenter<FollowTeacherContract.FollowTeacherView> implements FollowTeacherContract.FollowTeacherPresenter<FollowTeacherContract.FollowTeacherView> {
    @Override
    public void loadFollowTeachers(int pageNo) {
        if (isDestroyed()) {
            return;
        }
        // Here the loading view is shown before destroyed is set, and showLoadingView takes no
        // page number.
        if (null != view) {
            view.showLoadingView();
        }
        destroyed = true;

        Map<String, String> params = buildParams(ApiConfig.getInstance().getAttentionListUrl());
        // The page number is sent as decimal text, for example 2 as "2".
        params.put("page", pageNo + "");
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getAttentionListUrl(),
                        new TypeToken<ResultInfo<ResultList<FollowTearchsInfo>>>() {
                        }.getType(),
                        params,
                        getCommonParams(),
                        sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResultInfo<ResultList<FollowTearchsInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<FollowTearchsInfo>> result) {
                        destroyed = false;
                        if (null != view) {
                            if (null != result) {
                                // Code "1" with null data falls to the else branch and reports
                                // error code "1" with the server's message. Only a null or empty
                                // list gives "-2", whose fixed message reads as nothing more to
                                // load.
                                if ("1".equals(result.getCode()) && null != result.getData()) {
                                    if (null != result.getData().getList() && result.getData().getList().size() > 0) {
                                        view.showFollows(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "没有更多了");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    // Any stream error clears destroyed and reports "-1" with a fixed network
                    // message. onCompleted does not follow an error.
                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (null != view) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    // Nothing is sent to the view when the stream completes, so the view's state
                    // is set only by onNext or onError.
                    @Override
                    public void onCompleted() {

                    }
                }));
    }
}
