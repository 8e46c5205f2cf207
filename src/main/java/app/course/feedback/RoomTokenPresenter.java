/*
 * Requests a child-room token from the server on behalf of a view and reports the outcome back to
 * it. Both methods put their three arguments into a parameter map under ticket, extra and sign,
 * build it against an endpoint URL from ApiConfig, and issue an asynchronous request through
 * UrlEngine whose results are observed on the Android main thread. Only requestChildRoom passes
 * loading, success, error and completion on to the view, and it checks before each call that the
 * view is still attached.
 */
package app.course.feedback;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.room.contract.RoomTokenContract;

import com.android.audiolive.room.bean.ChildRoomToken;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 直播间子房间令牌 业务接口
 */
public class RoomTokenPresenter extends RxBasePresenter<RoomTokenContract.ChildRoomTokenView>
        implements RoomTokenContract.ChildRoomTokenPresenter<RoomTokenContract.ChildRoomTokenView> {

    @Override
    public void loadChildRoomToken(String exchangeType, String spouseUserId, String memberUserId) {
        // Targets the finish-subview URL with the same parameter layout as requestChildRoom.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getFinishSubviewUrl());
        params.put("ticket", exchangeType);
        params.put("extra", spouseUserId);
        params.put("sign", memberUserId);
        // The anonymous TypeToken subclass keeps the generic type ResultInfo<ChildRoomToken> at
        // runtime, so the response can be parsed into it.
        Type type = new TypeToken<ResultInfo<ChildRoomToken>>() {
        }.getType();
        UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getFinishSubviewUrl(),
                type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ChildRoomToken>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ResultInfo<ChildRoomToken> resultInfo) {

                    }
                });
    }


    /**
     * 请求子房间令牌
     */
    @Override
    public void requestChildRoom(String exchangeType, String spouseUserId, String memberUserId) {
        if (view != null) {
            // Shown before the request starts; onCompleted later calls complete() on the view.
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getExchangeSubviewTokenUrl());
        params.put("ticket", exchangeType);
        params.put("extra", spouseUserId);
        params.put("sign", memberUserId);
        Type type = new TypeToken<ResultInfo<ChildRoomToken>>() {
        }.getType();
        // addSubscription registers the request with the presenter base class, and observeOn moves
        // every callback below onto the main thread so the view can be touched directly.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getExchangeSubviewTokenUrl(),
                type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ChildRoomToken>>() {
                    @Override
                    public void onNext(ResultInfo<ChildRoomToken> roomToken) {
                        if (view != null) {
                            if (roomToken != null) {
                                // Success needs code "1" and a non-null payload; for example, code
                                // "1" with null data falls to the else branch and is reported as
                                // error "1" with the server message.
                                if ("1".equals(roomToken.getCode()) && roomToken.getData() != null) {
                                    view.showRoomToken(roomToken.getData());
                                } else {
                                    view.showRoomTokenError(roomToken.getCode(), roomToken.getMsg());
                                }
                            } else {
                                // A null response body is reported with the local code "-1", so
                                // the view still receives an error.
                                view.showRoomTokenError("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // Any request failure maps to code "-1"; since Rx delivers either
                            // onError or onCompleted, complete() is not called on this path.
                            view.showRoomTokenError("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }
                }));
    }
}
