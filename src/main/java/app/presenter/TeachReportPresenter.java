/*
 * Fetches one page of a teacher's report items for the report view and uses the inherited loading
 * flag to stop overlapping loads. loadTeachReport sets the flag, shows a page-specific loading
 * state and sends the remark request asynchronously. On the main thread it turns the reply into
 * either a list for showTeachReport or an error code for showErrorView. Each of the three
 * callbacks clears the flag again.
 */
package app.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.contract.ReportContract;
import app.http.engine.UrlEngine;
import app.util2.AppUtils;

import com.android.audiolive.bean.ResultList;
import com.android.audiolive.index.bean.TeachReportItem;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class TeachReportPresenter extends RxBasePresenter<ReportContract.View2> implements ReportContract.Presenter<ReportContract.View2> {




    /**
     * 绑定界面，同 onAttach
     */
    public void getView(ReportContract.View2 view) {
        onAttach(view);
    }

    @Override
    public void loadTeachReport(String teacherId, int p) {
        // Drops the call outright while a request is in flight: asking for page 2 while page 1 is
        // still loading returns here, with no loading view shown and no request sent.
        if(loading) return;
        loading = true;
        if(view != null){
            view.showLoadingView(p);
        }
        Map<String, String> map = buildParams(ApiConfig.getInstance().getTeacherRemarkUrl());
        map.put("type",teacherId);
        // The page number is formatted by AppUtils before it goes into the "page" parameter, next
        // to the teacher id sent as "type".
        map.put("page", AppUtils.getInstance().formatPage(p));

        addSubscription(
                UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getTeacherRemarkUrl(),
                        new TypeToken<ResultInfo<ResultList<TeachReportItem>>>() {
                        }.getType(), map, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ResultList<TeachReportItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<TeachReportItem>> data) {
                        loading = false;
                        if(view != null){
                            if(data != null){
                                if("1".equals(data.getCode()) && data.getData()!=null){
                                    // A success code with a null or empty list becomes code "-2"
                                    // with a "no more" message, so the view can tell the end of
                                    // paging (-2) apart from server errors and network failures
                                    // (-1).
                                    if(data.getData().getList() != null && data.getData().getList().size()>0){
                                        view.showTeachReport(data.getData().getList());
                                    }else{
                                        view.showErrorView("-2","没有更多了");
                                    }
                                }else{
                                    view.showErrorView(data.getCode(), data.getMsg());
                                }
                            }else{
                                view.showErrorView("-1","服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the flag again after onNext does no harm and keeps the guard
                        // open for the next page request.
                        loading = false;
                        if(view != null){
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without this reset a failed request would leave loading true, and every
                        // later loadTeachReport call would return at the guard.
                        loading = false;
                        if(view != null){
                            view.showErrorView("-1","请求失败,请检查网络连接状态");
                        }
                    }
                }));


    }

}
