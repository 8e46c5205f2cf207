// Stand-in for the Alipay SDK (a payment service, not rebuilt): every payment answers unpaid (6001, cancelled) unless a test sets one answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns {"resultStatus", "memo", "result"}. Nobody pays in a run: the answer is "6001" (the user left
     * without paying), unless a test set another status with {@link #setTestResult}, which is used once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // orderInfo and showPayLoading are ignored and no payment screen opens here, while the
        // real payV2 blocks until the user leaves the Alipay payment flow.
        String status;
        synchronized (PayTask.class) {
            status = testResult != null ? testResult : UNPAID;
            testResult = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", UNPAID.equals(status) ? "用户未支付，已取消" : "");
        result.put("result", "");
        return result;
    }

    /** Test hook only: the next payV2 answers {@code resultStatus} (e.g. "9000"), then answers go back to unpaid. */
    public static void setTestResult(String resultStatus) {
        synchronized (PayTask.class) {
            testResult = resultStatus;
        }
    }
}
