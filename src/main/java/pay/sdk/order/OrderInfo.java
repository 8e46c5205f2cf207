/*
 * A mutable holder for one payment order, filled through setters and read by PayManager and
 * AliPayTask. The pay way decides which fields matter. Alipay reads only payUrl. WeChat reads
 * appKey, partnerId, prepayId, nonceStr, timestamp and sign, which PayManager copies into a
 * PayReq. orderSn travels back in error callbacks. toString prints every field, the signature
 * included, under snake_case labels.
 */
package pay.sdk.order;

import static pay.sdk.constants.PayConstants.ALI_PAY_TYPE;

public class OrderInfo {
    /**
     * New orders default to the Alipay way, so an order whose pay way is never set goes to
     * AliPayTask.
     */
    public OrderInfo() {
        this.payWay = ALI_PAY_TYPE;
    }

    public String payWay;      //支付方式
    public String orderSn;     //订单号
    public String payUrl;      //支付地址
    /**
     * Used as the WeChat app id: PayManager registers it and puts it in the request.
     */
    public String appKey;      //微信应用ID
    public String nonceStr;    //随机字符串
    public String prepayId;    //预支付订单编号
    public String partnerId;   //商户号
    public String sign;        //签名
    public String packageValue;
    /**
     * Kept as a string and passed unchanged to PayReq.timeStamp.
     */
    public String timestamp;   //当前时间戳

    public String getAppKey() {
        return appKey;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "pay_way='" + payWay + '\'' +
                ", order_sn='" + orderSn + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", app_key='" + appKey + '\'' +
                ", nonce_str='" + nonceStr + '\'' +
                ", prepay_id='" + prepayId + '\'' +
                ", partner_id='" + partnerId + '\'' +
                ", sign='" + sign + '\'' +
                ", package_pay='" + packageValue + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    /**
     * PayManager accepts only "2" (WeChat) or "1" (Alipay); any other value gets an
     * unknown-pay-way error.
     */
    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
