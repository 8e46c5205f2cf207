/*
 * Runs one Alipay payment off the UI thread. payV2 blocks until the SDK returns a result map,
 * which AliPayResult parses. The status is then reported on the UI thread through the PayManager
 * singleton's stored callback, not through the callback given here. That constructor callback is
 * used only when the order or activity is missing.
 */
package pay.sdk.alipay;

import static pay.sdk.constants.PayConstants.CODE_PAY_CANCEL;
import static pay.sdk.constants.PayConstants.CODE_PAY_ERROR;
import static pay.sdk.constants.PayConstants.CODE_PAY_FAILED;
import static pay.sdk.constants.PayConstants.MESSAGE_2;
import static pay.sdk.constants.PayConstants.MESSAGE_4;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import pay.sdk.order.OrderInfo;
import pay.sdk.callback.PayCallback;
import app.util2.Logger;
import pay.sdk.manager.PayManager;

public class AliPayTask implements Runnable {
    public static final String TAG = "AiliPayRunnable";

    public final Activity context;
    public final PayCallback callback;
    public final OrderInfo orderInfo;

    public AliPayTask(Activity context, OrderInfo orderInfo, PayCallback callback) {
        this.context   = context;
        this.orderInfo = orderInfo;
        this.callback  = callback;
    }

    @Override
    public void run() {
        // Both are needed for PayTask and runOnUiThread; without them the error goes straight to
        // the callback on the calling thread.
        if (this.orderInfo!=null && context!=null){
            // Passed as payV2's loading flag, so the SDK is not asked to show its own loading
            // view.
            final boolean showLoading = false;

            PayTask payTask = new PayTask(context);

            // A blocking call, which is why PayManager.pay runs this task on its own thread.
            Map<String, String> result = payTask.payV2(orderInfo.getPayUrl(), showLoading);

            final AliPayResult aliPayResult = new AliPayResult(result);

            String resultCode = aliPayResult.getResultStatus();

            Logger.log(TAG, "ALPAY-->CODE:" + resultCode);

            // Outcomes are posted to the UI thread, so PayManager's callback always runs there.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //9000 支付成功
                    //6001 中途取消
                    if ("9000".equals(resultCode)){
                        PayManager.getInstance().notifySuccess();
                    }else{
                        // Any status other than "9000", including a null status from a missing
                        // map, is treated as cancel or failure.
                        if ("6001".equals(resultCode)){
                            PayManager.getInstance().notifyFailure(CODE_PAY_CANCEL, MESSAGE_2);
                        }else{
                            // For example, a result of "x" gives the message "支付失败,x", and a
                            // missing result appends "null".
                            PayManager.getInstance().notifyFailure(CODE_PAY_FAILED, MESSAGE_4+","+aliPayResult.getResult());
                        }
                    }
                }
            });
        }else{
            if (this.callback!=null){
                this.callback.onPayError(CODE_PAY_ERROR,"支付失败,订单信息或上下文环境错误","");
            }
        }
    }

    public class AliPayResult {
        public String resultStatus;
        public String result;
        public String memo;

        public AliPayResult(Map<String, String> rawResult) {
            // With a null map all three fields stay null, so run takes the failure branch.
            if (rawResult == null) {
                return;
            }

            // Keys other than the three known ones are ignored.
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }
    }
}
