/*
 * Receives a payment outcome: the paid order on success, or a code, a message and the order number
 * (empty when there is none) on error.
 */
package pay.sdk.callback;

import pay.sdk.order.OrderInfo;

public interface PayCallback {
    void onPaySuccess(OrderInfo orderInfo);
    void onPayError(int code, String message, String no);
}
