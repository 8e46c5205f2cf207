// Stand-in API server for tests and runs: sign-in and the user's own data.
package apiserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import apiserver.Model.Account;

/**
 * sendcode (the SMS stand-in prints the code on the console), login (checks the code, makes the
 * student account on first login; the teacher app signs in the seeded teachers), getuserinfo,
 * uploaduserinfo (the student's profile), user_config (IM sign-in, booked-lesson count).
 */
public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("sendcode", r -> sendCode(r, store));
        handlers.put("login", r -> login(r, store));
        handlers.put("getuserinfo", r -> loginInfo(r, r.requireUser()));
        handlers.put("uploaduserinfo", r -> uploadUserInfo(r));
        handlers.put("user_config", r -> userConfig(r, store));
    }

    static Map<String, Object> sendCode(Request r, Store s) throws ApiError {
        String phone = r.param("phone", "");
        if (!phone.matches("\\d{5,15}")) {
            throw ApiError.refuse("请输入正确的手机号码");
        }
        String country = r.param("country", "86");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        s.smsCodes.put(country + "-" + phone, code);
        System.out.println("[SMS] +" + country + " " + phone + " 验证码: " + code);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", "验证码已发送");
        return d;
    }

    static Map<String, Object> login(Request r, Store s) throws ApiError {
        String phone = r.require("phone");
        String code = r.require("code");
        String key = r.param("country", "86") + "-" + phone;
        if (!code.equals(s.smsCodes.get(key))) {
            throw ApiError.refuse("验证码错误，请重新获取");
        }
        s.smsCodes.remove(key);
        String source = r.fromTeacherApp() ? "1" : "0";
        Account a = s.accountByPhone(phone, source);
        if (a == null) {
            a = new Account();
            a.phone = phone;
            a.req_source = source;
            if (r.fromTeacherApp()) {
                Model.Teacher t = s.teacherByPhone(phone);
                if (t == null) {
                    throw ApiError.refuse("该手机号尚未入驻为老师");
                }
                a.userid = t.userid;
                a.nickname = t.nickname;
                a.avatar = t.avatar;
                a.instrument_id = t.instrument_id;
                a.is_agency = t.is_agency;
                a.profileDone = true;
            } else {
                a.userid = s.newId();
                a.nickname = "用户" + phone.substring(phone.length() - 4);
                a.avatar = "avatar.png";
                a.rec_code = r.param("rec_code", "");
            }
            a.invite_code = Long.toString(Long.parseLong(a.userid) * 7 + 1000, 36).toUpperCase();
            s.accounts.put(a.userid, a);
        }
        a.user_token = UUID.randomUUID().toString().replace("-", "");
        return loginInfo(r, a);
    }

    /** The student's profile (the nickname comes URL-encoded by the app); completes the profile, so the role appears. */
    static Map<String, Object> uploadUserInfo(Request r) throws ApiError {
        Account a = r.requireUser();
        String nickname = r.param("nickname", "");
        if (!nickname.isEmpty()) {
            a.nickname = URLDecoder.decode(nickname, StandardCharsets.UTF_8);
        }
        a.sex = r.param("sex", a.sex);
        a.age = r.param("age", a.age);
        a.birthday = r.param("birthday", a.birthday);
        a.city = r.param("city", a.city);
        a.instrument_id = r.param("instrument_id", a.instrument_id);
        a.experience = r.param("experience", a.experience);
        a.textbook = r.param("textbook", a.textbook);
        a.profileDone = true;
        return loginInfo(r, a);
    }

    /** The IM stand-in's app id. */
    public static final String IM_SDK_APP_ID = "1400000001";

    /**
     * The user's IM sign-in (sdkappid, userid, a signature made from the login token) and the
     * number of the user's booked lessons (the class tab's badge).
     */
    static Map<String, Object> userConfig(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        int booked = 0;
        for (Model.Lesson l : s.lessons) {
            if ("1".equals(l.state) && (a.userid.equals(l.student) || a.userid.equals(l.teacher))) {
                booked++;
            }
        }
        Map<String, Object> im = new LinkedHashMap<>();
        im.put("sdkappid", IM_SDK_APP_ID);
        im.put("userid", a.userid);
        im.put("usersig", Integer.toHexString((a.userid + ":" + a.user_token).hashCode()));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tximinfo", im);
        d.put("course_total_count", Integer.toString(booked));
        return d;
    }

    /** The app's LoginInfo; role stays out until a student has completed the profile. */
    static Map<String, Object> loginInfo(Request r, Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_token", a.user_token);
        d.put("coupons", Integer.toString(usableCoupons(a)));
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("userid", a.userid);
        account.put("nickname", a.nickname);
        account.put("phone", a.phone);
        account.put("avatar", r.absUrl(a.avatar));
        account.put("age", a.age);
        account.put("sex", a.sex);
        account.put("user_token", a.user_token);
        account.put("birthday", a.birthday);
        account.put("city", a.city);
        d.put("account", account);
        d.put("money", money(r.store, a));
        if (a.profileDone) {
            Map<String, Object> role = new LinkedHashMap<>();
            // A teacher's role is the teacher's type ("1" main and practice lessons, "2" practice only).
            Model.Teacher t = "1".equals(a.req_source) ? r.store.teacher(a.userid) : null;
            role.put("type", t != null ? t.type : a.req_source);
            role.put("online", a.online);
            role.put("is_agency", a.is_agency);
            d.put("role", role);
        }
        Map<String, Object> course = new LinkedHashMap<>();
        course.put("count", Integer.toString(finishedLessons(r.store, a)));
        d.put("course", course);
        return d;
    }

    /** The lessons the user's usable vouchers pay for (the mine tab's voucher counter). */
    static int usableCoupons(Account a) {
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        for (Model.Coupon c : a.coupons) {
            n += c.num > 0 && (c.expire == 0 || c.expire > now) ? c.num : 0;
        }
        return n;
    }

    /** The lessons the teacher has finished in the room (the mine tab's 已上课时). */
    static int finishedLessons(Store s, Account a) {
        int n = 0;
        for (Model.Lesson l : s.lessons) {
            Model.LessonRoom room = s.rooms.get(l.id);
            n += a.userid.equals(l.teacher) && room != null && room.finished != 0 ? 1 : 0;
        }
        return n;
    }

    /** The student's booked lessons not had yet: neither finished nor over (the mine tab's 课包数量). */
    static int lessonsAhead(Store s, Account a) {
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        for (Model.Lesson l : s.lessons) {
            n += "1".equals(l.state) && a.userid.equals(l.student) && !RoomApi.over(s, l, now) ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> money(Store s, Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", a.money);
        m.put("coins", Long.toString(a.coins));
        m.put("course_bag", Integer.toString(lessonsAhead(s, a)));
        return m;
    }
}
