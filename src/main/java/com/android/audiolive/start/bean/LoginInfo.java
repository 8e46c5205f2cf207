/*
 * Parsed answer of the login and user-info requests. It bundles the session token, the hosts to
 * switch to, the account and wallet, and two nested groups: Role for teacher status and CourseData
 * for the lesson count. Every count and flag arrives as a string, so callers compare text such as
 * "1" rather than numbers.
 */
package com.android.audiolive.start.bean;

import com.android.audiolive.index.bean.UserInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;

/**
 * Answer of login and getuserinfo: the token, the hosts the app should use from now on, the
 * account, the wallet, the role (null for a student who has not filled in a profile yet), the
 * coupon count and the course count.
 */
public class LoginInfo {

    /**
     * The session token for later requests. It comes from the same answer as the hosts below.
     */
    public String user_token;
    /**
     * host is the API base and h5host the base for web pages. Both come from the server, not from
     * fixed values.
     */
    public String host;
    public String h5host;
    /**
     * The coupon count as text, not a list of coupons.
     */
    public String coupons;
    public UserInfo account;
    public MoneyInfo money;
    /**
     * Null for a student with no profile, so callers must check it before reading type, online or
     * is_agency.
     */
    public Role role;
    /**
     * Wraps the single count string; it is null when the answer omits it.
     */
    public CourseData course;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getH5host() {
        return h5host;
    }

    public void setH5host(String h5host) {
        this.h5host = h5host;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public UserInfo getAccount() {
        return account;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public MoneyInfo getMoney() {
        return money;
    }

    public void setMoney(MoneyInfo money) {
        this.money = money;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public CourseData getCourse() {
        return course;
    }

    public void setCourse(CourseData course) {
        this.course = course;
    }

    /**
     * type is the teacher role ("0" not certified, "1" main-lesson teacher), online "1" while a
     * live course is open, is_agency "1" for an organisation teacher.
     */
    public static class Role {

        /**
         * Compared as strings, so a missing value (null) matches neither "0" nor "1".
         */
        public String type;
        public String online;
        public String is_agency;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getIs_agency() {
            return is_agency;
        }

        public void setIs_agency(String is_agency) {
            this.is_agency = is_agency;
        }
    }

    /**
     * The number of lessons (shown as the teacher's first header counter).
     */
    public static class CourseData {

        /**
         * The lesson count as text, shown as is in the header.
         */
        public String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
