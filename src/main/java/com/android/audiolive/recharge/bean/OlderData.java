/*
 * Carries the reply to creating an order: an OrderBean with the order number, an Alipay string and
 * a WXParams block of WeChat pay fields. Gson fills it by field name; the nested classes are
 * static, so Gson can build them without an outer instance. A field missing from the reply stays
 * null, so callers check the payment field they asked for before using it.
 */
package com.android.audiolive.recharge.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to an order creation: the order, and either an Alipay order string (alipay_stirng,
 * spelled as the server sends it) or the WeChat pay parameters.
 */
public class OlderData {

    public OrderBean order;
    public String alipay_stirng;
    public WXParams wechat_params;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public String getAlipay_stirng() {
        return alipay_stirng;
    }

    public void setAlipay_stirng(String alipay_stirng) {
        this.alipay_stirng = alipay_stirng;
    }

    public WXParams getWechat_params() {
        return wechat_params;
    }

    public void setWechat_params(WXParams wechat_params) {
        this.wechat_params = wechat_params;
    }

    /**
     * The created order.
     */
    public static class OrderBean {

        /**
         * order_sn is the only field read from the order object; Gson by default skips any other
         * keys the reply holds.
         */
        public String order_sn;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }

    /**
     * The WeChat pay request parameters; "package" is a Java keyword, hence packageX.
     */
    public static class WXParams {

        /**
         * All WeChat fields are passed on as received; nothing here checks or recomputes them.
         */
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * Maps the JSON key package onto packageX. Renaming packageX is harmless, but removing the
         * annotation would leave it null.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        /**
         * timestamp stays a string, so it is handed on without any numeric conversion.
         */
        public String timestamp;
        public String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
