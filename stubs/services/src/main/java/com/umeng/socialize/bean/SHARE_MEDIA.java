// Stand-in for Umeng share (a service, not rebuilt): the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's own enum lists many more platforms than these three.
     */
    QQ, WEIXIN, WEIXIN_CIRCLE
}
