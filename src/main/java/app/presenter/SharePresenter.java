/*
 * Runs the two network calls for the share/invite screen, and both follow the same path. Each
 * shows the view's loading state, builds a parameter map for the endpoint URL and sends an
 * asynchronous request through UrlEngine. The reply is handled on the Android main thread and
 * turned into a single view callback. A code of "1" passes the payload to the view, any other code
 * forwards the server's own code and message, and a null reply or a transport error becomes a "-1"
 * error with a fixed message.
 */
package app.presenter;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.contract.ShareContract;
import app.http.engine.UrlEngine;

import com.android.audiolive.bean.ShareDetails;
import com.android.audiolive.bean.ShareResult;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class SharePresenter extends RxBasePresenter<ShareContract.View2> implements ShareContract.Presenter<ShareContract.View2> {



    /**
     * Loads share data from the get_user_invite_info endpoint. There is no in-flight guard here,
     * so each repeated call sends its own request.
     */
    @Override
    public void loadShareDetails() {
        if(view != null){
            view.showLoadingView();
        }
        // buildParams receives the same ApiConfig URL that the request is sent to, so moving this
        // call to another endpoint means changing both places.
        Map<String,String> map = buildParams(ApiConfig.getInstance().getUserInviteInfoUrl());
        // observeOn moves every callback below onto the Android main thread, which lets them call
        // the view directly, and the subscription is registered through addSubscription.
        addSubscription(
                UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getUserInviteInfoUrl(),
                        new TypeToken<ResultInfo<ShareResult>>() {
                        }.getType(), map, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ShareResult>>() {
                    @Override
                    public void onNext(ResultInfo<ShareResult> data) {
                        // Resets the inherited loading flag on every reply, whatever its code,
                        // even though this method never sets it.
                        loading = false;
                        if(view != null){
                            if(data != null){
                                // Only the exact string "1" counts as success; a code such as "0",
                                // or a null code, falls to the else branch and is shown with the
                                // server's own message.
                                if("1".equals(data.getCode())){
                                    if(view != null){
                                        view.showShareResult(data.getData());
                                    }
                                }else{
                                    if(view != null){
                                        view.showErrorView(data.getCode(), data.getMsg());
                                    }
                                }
                            }else{
                                if(view != null){
                                    // A null reply is reported as code "-1" with a fixed message
                                    // saying the server returned data in an incorrect format.
                                    view.showErrorView("-1","服务器返回数据格式不正确");
                                }
                            }
                        }
                    }

                    // In RxJava 1, onCompleted follows only a stream that did not fail, so
                    // complete() is never called after onError and the view's loading state is
                    // then left to showErrorView.
                    @Override
                    public void onCompleted() {
                        if(view != null){
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure lands here and is shown as code "-1"
                        // with a fixed message asking the user to check the network connection;
                        // the Throwable itself is not passed on.
                        loading = false;
                        if(view != null){
                            view.showErrorView("-1","请求失败,请检查网络连接状态");
                        }
                    }
                }));

    }

    /**
     * Loads the invite details (summary and reward rows) from the invite_index endpoint and passes
     * them to the view.
     */
    @Override
    public void submitShare(String orderId) {
        if(view != null){
            view.showLoadingView();
        }
        Map<String,String> map = buildParams(ApiConfig.getInstance().getInviteIndexUrl());
        // orderId is sent under the key "type"; for example, submitShare("2") adds type=2 to the
        // parameters built for the invite_index URL.
        map.put("type",orderId);
        addSubscription(
                UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getInviteIndexUrl(),
                        new TypeToken<ResultInfo<ShareDetails>>() {
                        }.getType(), map, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<ShareDetails>>() {
                    @Override
                    public void onNext(ResultInfo<ShareDetails> data) {
                        loading = false;
                        if(view != null){
                            if(data != null){
                                // A "1" reply passes getData() to showShareDetails without a null
                                // check, so a success reply with no payload reaches the view as
                                // null.
                                if("1".equals(data.getCode())){
                                    if(view != null){
                                        view.showShareDetails(data.getData());
                                    }
                                }else{
                                    if(view != null){
                                        view.showErrorView(data.getCode(), data.getMsg());
                                    }
                                }
                            }else{
                                if(view != null){
                                    view.showErrorView("-1","服务器返回数据格式不正确");
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if(view != null){
                            view.complete();
                        }
                    }

                    // Same failure handling as loadShareDetails: code "-1", the fixed network
                    // message, and no complete() call afterwards.
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if(view != null){
                            view.showErrorView("-1","请求失败,请检查网络连接状态");
                        }
                    }
                }));



    }


}
