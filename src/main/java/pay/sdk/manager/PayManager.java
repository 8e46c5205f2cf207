/*
 * A process-wide singleton that starts a payment by the order's pay way. Way "2" builds a WeChat
 * PayReq, and way "1" runs AliPayTask on a new thread. The callback and order are kept in fields,
 * so outcomes that arrive later through notifySuccess or notifyFailure reach the caller with the
 * order number. pay must therefore come before those notifications. reset clears the callback,
 * order and WeChat handle, so any later notification is dropped.
 */
package pay.sdk.manager;

import static pay.sdk.constants.PayConstants.ALI_PAY_TYPE;
import static pay.sdk.constants.PayConstants.CODE_PAY_ERROR;
import static pay.sdk.constants.PayConstants.CODE_PAY_FAILED;
import static pay.sdk.constants.PayConstants.MESSAGE_4;
import static pay.sdk.constants.PayConstants.MESSAGE_5;
import static pay.sdk.constants.PayConstants.MESSAGE_6;
import static pay.sdk.constants.PayConstants.MESSAGE_7;
import static pay.sdk.constants.PayConstants.MESSAGE_8;
import static pay.sdk.constants.PayConstants.WX_PAY_TYPE;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.sdk.alipay.AliPayTask;
import pay.sdk.order.OrderInfo;
import pay.sdk.callback.PayCallback;
import app.util2.Logger;

public class PayManager {
    public static final String TAG = "MobilePayManager";
    public static volatile PayManager instance;

    /**
     * Every call takes the class lock, so only one instance is ever created.
     */
    public static PayManager getInstance(){
        synchronized (PayManager.class) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
            return instance;
        }
    }

    public IWXAPI wxApi;
    public OrderInfo orderInfo;
    public PayCallback callback;

    /**
     * Set from the order's app key on each pay call; WeChat uses it as the app id.
     */
    public String appId;   //APP ID

    public String getAppId() {
        return appId;
    }

    public void reset(){
        this.callback  = null;
        this.orderInfo = null;
        this.wxApi     = null;
    }

    /**
     * Does nothing when no callback is stored, for example after reset.
     */
    public void notifySuccess(){
        if (this.callback!=null){
            this.callback.onPaySuccess(this.orderInfo);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * A null callback keeps the one already stored, so a caller can set it once with setCallback.
     */
    public void pay(Activity context, OrderInfo orderInfo, PayCallback callback){
        if (callback!=null){
            this.callback = callback;
        }

        // The order is checked before the context, so this error has no order number to report.
        if (orderInfo == null){
            if (this.callback!=null){
                this.callback.onPayError(CODE_PAY_ERROR, MESSAGE_5,"");
            }
            return;
        }

        if (context == null){
            if (this.callback!=null){
                this.callback.onPayError(CODE_PAY_ERROR, MESSAGE_6,orderInfo.getOrderSn());
            }
            return;
        }

        // The stored order is replaced only after both checks pass; a rejected call leaves the
        // previous order in place.
        this.orderInfo = null;
        this.orderInfo = orderInfo;

        setAppId(this.orderInfo.getAppKey());

        if (WX_PAY_TYPE.equals(this.orderInfo.getPayWay())){   //微信支付
            // The third argument asks the WeChat SDK to check the app signature.
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            wxApi.registerApp(appId);
            if (!wxApi.isWXAppInstalled()){ //未安装微信客户端
                if (this.callback!=null){
                    this.callback.onPayError(CODE_PAY_ERROR,MESSAGE_7, this.orderInfo.getOrderSn());
                }
                return;
            }

            PayReq request = new PayReq();

            request.appId     = appId;
            request.partnerId = this.orderInfo.getPartnerId();
            request.prepayId  = this.orderInfo.getPrepayId();
            // A fixed package value is sent; the order's own packageValue is not read here.
            request.packageValue = "Sign=WXPay";
            request.nonceStr  = this.orderInfo.getNonceStr();
            request.timeStamp = this.orderInfo.getTimestamp();
            request.sign = this.orderInfo.getSign();

            // sendReq only tells whether the request was handed to WeChat. The payment outcome
            // arrives later through notifySuccess or notifyFailure (WXPayEntryActivity).
            boolean value = wxApi.sendReq(request);

            Logger.log(TAG, "send:"+value);
            // Not handed to WeChat: no result will come, so the payment has failed.
            if (!value) {
                notifyFailure(CODE_PAY_FAILED, MESSAGE_4);
            }

        }else if (ALI_PAY_TYPE.equals(this.orderInfo.getPayWay())){//支付宝支付
            // Each Alipay payment gets a new thread, and the stored callback is passed on for the
            // task's own error path.
            Thread thread = new Thread(new AliPayTask(context, this.orderInfo, this.callback));
            thread.start();
        }else{  //未知支付
            if (this.callback!=null){
                this.callback.onPayError(CODE_PAY_ERROR, MESSAGE_8,this.orderInfo.getOrderSn());
            }
        }
    }

    /**
     * The order number falls back to "" when no order is stored.
     */
    public void notifyFailure(int code, String message) {
        if (this.callback != null) {
            this.callback.onPayError(code, message,this.orderInfo!=null?this.orderInfo.getOrderSn():"");
        }
    }
}
