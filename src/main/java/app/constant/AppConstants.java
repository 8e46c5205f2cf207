/*
 * Groups app-wide constants as implicitly public static final interface fields, so any class can
 * reference them by name; no state or logic lives here.
 */
package app.constant;

@SuppressWarnings("WeakerAccess")
public interface AppConstants {

    //项目名称
    String audioLiveName = "audiolive";

    //Wechat包名
    String wechatPackageName = "com.tencent.mm";//微信
    String qqPackageName = "com.tencent.mobileqq";//qq

    /**
     * Status values start at -1 for the unknown state, so an int field that was never assigned
     * defaults to 0 and reads as statusNormal, not as unknown.
     */
    int statusUnknown = -1;
    int statusNormal = 0;
    int statusActive = 1;
    int statusPaused = 2;

    //zip压缩包后缀[包含了.关键字]
    String zipSuffix = ".zip";

    int codeZero = 0;
    int codeOne = 1;
    int codeTwo = 2;
    int codeThree = 3;
    int codeFour = 4;
    int codeFive = 5;

    int modeZero = 0;
    int modeOne = 1;
    int modeTwo = 2;
    int modeThree = 3;

    /**
     * The two event keys differ only in their last word, so any lookup by these keys must match
     * the whole string.
     */
    String touchDispatchYesEvent = "observer_touch_dispatchtouch_yes";
    String touchDispatchNoEvent = "observer_touch_dispatchtouch_no";

}
