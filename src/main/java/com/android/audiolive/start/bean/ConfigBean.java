/*
 * Holds home-page configuration as public fields with matching getters and setters, and is
 * Serializable so it can be passed or stored whole. It groups banners, a pop-up entry, instrument
 * categories, a flat instrument list, an invite-code switch, a review value, a service id, spread
 * settings and hot words. LoginActivity reads the invite switch through getDisable_invitel to
 * decide whether the invite-code field is shown.
 */
package com.android.audiolive.start.bean;

import com.android.audiolive.bean.SpreadConfig;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.UserStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 首页配置信息
 */
public class ConfigBean implements Serializable {

    /**
     * Fields can be written directly or through the setters, and the getters return them as they
     * are. Any list here may be null until it is set, so callers need a null check before
     * iterating.
     */
    public List<BannerInfo> banner;
    public UserStatus pop_ads;
    public List<InstrumentClass> cate_instruments;
    public List<InstrumentInfo> instruments;

    /**
     * 登录页面是否隐藏邀请码
     */
    public String disable_invite = "0";
    public String review;
    public String wx_service_id = "your_wx_service_id";//微信公众号服务id
    public SpreadConfig spread_config;
    public List<String> hot_t_words;


    public List<BannerInfo> getBanner() {
        return banner;
    }

    public List<InstrumentClass> getCate_instruments() {
        return cate_instruments;
    }

    public String getDisable_invite() {
        return disable_invite;
    }

    /**
     * Reads the same disable_invite field as getDisable_invite. The login screen calls this one,
     * and with the default "0" the invite-code input is shown.
     */
    public String getDisable_invitel() {
        return disable_invite;
    }
    public List<String> getHot_t_words() {
        return hot_t_words;
    }

    public List<InstrumentInfo> getInstruments() {
        return instruments;
    }

    public UserStatus getPop_ads() {
        return pop_ads;
    }

    public String getReview() {
        return review;
    }

    public SpreadConfig getSpread_config() {
        return spread_config;
    }

    public String getWx_service_id() {
        return wx_service_id;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    public void setCate_instruments(List<InstrumentClass> cate_instruments) {
        this.cate_instruments = cate_instruments;
    }

    public void setDisable_invite(String disable_invite) {
        this.disable_invite = disable_invite;
    }

    /**
     * Writes the same field as setDisable_invite, so either setter changes what both getters
     * return.
     */
    public void setDisable_invitel(String disable_invite) {
        this.disable_invite = disable_invite;
    }

    public void setHot_t_words(List<String> hot_t_words) {
        this.hot_t_words = hot_t_words;
    }

    public void setInstruments(List<InstrumentInfo> instruments) {
        this.instruments = instruments;
    }

    public void setPop_ads(UserStatus pop_ads) {
        this.pop_ads = pop_ads;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setSpread_config(SpreadConfig spread_config) {
        this.spread_config = spread_config;
    }

    public void setWx_service_id(String wx_service_id) {
        this.wx_service_id = wx_service_id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while lists and objects print through their
        // own toString. A null string therefore shows as 'null' and a null list as null.
        return "ConfigBean{" +
                "banner=" + banner +
                ", pop_ads=" + pop_ads +
                ", cate_instruments=" + cate_instruments +
                ", instruments=" + instruments +
                ", disable_invite='" + disable_invite + '\'' +
                ", review='" + review + '\'' +
                ", wx_service_id='" + wx_service_id + '\'' +
                ", spread_config=" + spread_config +
                ", hot_t_words=" + hot_t_words +
                '}';
    }
}
