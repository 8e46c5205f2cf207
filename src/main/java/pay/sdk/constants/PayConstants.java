/*
 * Shared payment constants: pay-way codes matched against OrderInfo.payWay, error codes passed to
 * onPayError, their messages, and the WeChat package name.
 */
package pay.sdk.constants;

public interface PayConstants {
    String WX_PAY_TYPE       = "2";                             //微信支付
    String ALI_PAY_TYPE      = "1";                             //支付宝支付

    /**
     * The four error codes run in sequence, from 0x61 (97) to 0x64 (100).
     */
    int CODE_PAY_ERROR = 0x61;    //客户端错误
    int CODE_PAY_CANCEL   = 0x62;    //客户端操作--取消
    int CODE_PAY_INVALID  = 0X63;
    int CODE_PAY_FAILED   = 0X64;    //失败

    String MESSAGE_1 = "微信APP_ID为空，请先初始化微信支付APP_ID";
    String MESSAGE_2 = "取消支付";
    String MESSAGE_3 = "支付失败,请联系客服检查微信支付商户配置";
    String MESSAGE_4 = "支付失败";
    String MESSAGE_5 = "缺少订单信息";
    String MESSAGE_6 = "上下文环境错误";
    String MESSAGE_7 = "未安装微信客户端";
    String MESSAGE_8 = "未知的支付方式";

    String WECHAT_PACKAGE    = "com.tencent.mm";
}
