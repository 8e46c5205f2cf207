// Stand-in API server for tests and runs: the student app's teachers, videos, follows, collects, bookings and purchases.
package apiserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.Model.Account;
import apiserver.Model.Lesson;
import apiserver.Model.Teacher;
import apiserver.Model.Video;

/**
 * Teachers: teacherlist (type, instrument, time and date filters over the free lessons),
 * search_teacher, teacherinfo, teachercourse, attentteacher / attentionlist. Videos: vclasslist,
 * teachervclass, browsevclass (code 9022 while a paid video is not bought, 9021 unknown),
 * buyvclass, collectvclass / cancelcollect / collectvclasslist. Lessons: getcourse (a teacher's
 * slots), bookcourse (coins, 9019 when short), couponbookcourse (vouchers), buyonlinecourse /
 * cancelonlinecourse (a live lesson with an online teacher). Lists page by 10.
 */
public final class StudentApi {

    /** Not enough coins. */
    public static final String NO_COINS = "9019";
    /** The video does not exist. */
    public static final String NO_VIDEO = "9021";
    /** The video must be bought first. */
    public static final String NOT_BOUGHT = "9022";

    static final int PAGE = 10;

    private StudentApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("teacherlist", r -> teacherList(r, store));
        handlers.put("search_teacher", r -> searchTeacher(r, store));
        handlers.put("teacherinfo", r -> teacherInfo(r, store));
        handlers.put("teachercourse", r -> teacherCourse(r, store));
        handlers.put("attentteacher", r -> attent(r, store));
        handlers.put("attentionlist", r -> attentionList(r, store));
        handlers.put("vclasslist", r -> vclassList(r, store));
        handlers.put("teachervclass", r -> teacherVclass(r, store));
        handlers.put("browsevclass", r -> browse(r, store));
        handlers.put("buyvclass", r -> buyVclass(r, store));
        handlers.put("collectvclass", r -> collect(r, store, true));
        handlers.put("cancelcollect", r -> collect(r, store, false));
        handlers.put("collectvclasslist", r -> collectList(r, store));
        handlers.put("getcourse", r -> getCourse(r, store));
        handlers.put("bookcourse", r -> book(r, store, false));
        handlers.put("couponbookcourse", r -> book(r, store, true));
        handlers.put("buyonlinecourse", r -> buyOnline(r, store));
        handlers.put("cancelonlinecourse", r -> cancelOnline(r, store));
    }

    // ---- teachers ----

    static Map<String, Object> teacherList(Request r, Store s) {
        String type = r.param("type", "2");
        String instrument = r.param("instrument_id", "0");
        List<int[]> hours = hourRanges(r.param("time_interval", "0,24"));
        List<String> dates = "0".equals(r.param("date_interval", "0"))
                ? null : Arrays.asList(r.param("date_interval").split(","));
        List<Object> list = new ArrayList<>();
        for (Teacher t : s.teachers) {
            if ("1".equals(type) && !"1".equals(t.type)) {
                continue;
            }
            if (!"0".equals(instrument) && !instrument.equals(t.instrument_id)) {
                continue;
            }
            if ((hours != null || dates != null) && !hasLessonAt(s, t, hours, dates)) {
                continue;
            }
            list.add(media(r, s, t));
        }
        return Handler.list(list);
    }

    /** "a,b[,c,d…]" start/end hours; null for the whole day ("0,24"). */
    static List<int[]> hourRanges(String text) {
        String[] p = text.split(",");
        List<int[]> ranges = new ArrayList<>();
        for (int i = 0; i + 1 < p.length; i += 2) {
            ranges.add(new int[]{Integer.parseInt(p[i].trim()), Integer.parseInt(p[i + 1].trim())});
        }
        return ranges.size() == 1 && ranges.get(0)[0] <= 0 && ranges.get(0)[1] >= 24 ? null : ranges;
    }

    /** Whether the teacher has a free future lesson in one of the hour ranges and on one of the dates ("yyyyMMdd"). */
    static boolean hasLessonAt(Store s, Teacher t, List<int[]> hours, List<String> dates) {
        for (Lesson l : freeLessons(s, t)) {
            LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochSecond(l.starttime), ZoneId.systemDefault());
            if (dates != null && !dates.contains(at.toLocalDate().format(DateTimeFormatter.BASIC_ISO_DATE))) {
                continue;
            }
            if (hours == null) {
                return true;
            }
            for (int[] h : hours) {
                if (at.getHour() >= h[0] && at.getHour() < h[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    static Map<String, Object> searchTeacher(Request r, Store s) throws ApiError {
        String key = r.require("keywords").trim();
        String surname = key.endsWith("老师") ? key.substring(0, key.length() - 2) : null;
        List<Object> list = new ArrayList<>();
        for (Teacher t : s.teachers) {
            Model.Instrument i = s.instrument(t.instrument_id);
            if (t.nickname.contains(key) || t.college.contains(key) || (i != null && i.name.contains(key))
                    || (surname != null && !surname.isEmpty() && t.nickname.startsWith(surname))) {
                list.add(media(r, s, t));
            }
        }
        return Handler.list(list);
    }

    static Map<String, Object> teacherInfo(Request r, Store s) throws ApiError {
        Teacher t = teacher(s, r.require("teacher_id"));
        Account a = r.user();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userid", t.userid);
        info.put("instrument_id", t.instrument_id);
        info.put("avatar", r.absUrl(t.avatar));
        info.put("true_name", t.nickname);
        info.put("college", t.college);
        info.put("extension", "教龄" + t.experience + "年");
        info.put("signature", t.intro);
        info.put("attentions", Integer.toString(attentions(s, t)));
        info.put("online", online(s, t));
        info.put("remark_stars", t.level);
        info.put("type", t.type);
        info.put("label", t.labels);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("teacher", info);
        d.put("coupons", coupons(a, t));
        d.put("share_url", r.baseUrl() + "/h5/teacher?teacherid=" + t.userid);
        d.put("share_title", t.nickname + "老师的主页");
        d.put("share_content", t.intro);
        d.put("is_attention", a != null && a.follows.contains(t.userid) ? "1" : "0");
        List<Object> videos = new ArrayList<>();
        List<String> images = new ArrayList<>();
        images.add(r.absUrl(t.avatar));
        for (Video v : t.videos) {
            videos.add(courseItem(r, t, v, a));
            images.add(r.absUrl(v.cover));
        }
        d.put("vclasses", videos);
        d.put("images", images);
        List<String> certificates = new ArrayList<>();
        for (String c : t.certificates) {
            certificates.add(r.absUrl(c));
        }
        d.put("certificates", certificates);
        return d;
    }

    static Map<String, Object> teacherCourse(Request r, Store s) throws ApiError {
        Teacher t = teacher(s, r.require("teacher"));
        Account a = r.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userid", t.userid);
        d.put("true_name", t.nickname);
        d.put("avatar", r.absUrl(t.avatar));
        d.put("college", t.college);
        d.put("experience", t.experience);
        d.put("course_title", courseTitle(s, t));
        d.put("course_type", t.type);
        d.put("master", t.master);
        d.put("label", t.labels);
        d.put("attention", a != null && a.follows.contains(t.userid) ? "1" : "0");
        String online = online(s, t);
        d.put("online", online);
        d.put("coupons", coupons(a, t));
        d.put("instrument_id", t.instrument_id);
        d.put("show_video", t.videos.isEmpty() ? "" : r.absUrl(t.videos.get(0).url));
        d.put("course_pay", "1".equals(online) ? coursePay(t) : new ArrayList<>());
        return d;
    }

    static Map<String, Object> attent(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Teacher t = teacher(s, r.require("teacher"));
        String flag = r.require("flag");
        a.follows.remove(t.userid);
        if ("1".equals(flag)) {
            a.follows.add(0, t.userid);
        } else if (!"0".equals(flag)) {
            throw ApiError.refuse("参数错误：flag");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("attention", flag);
        return d;
    }

    static Map<String, Object> attentionList(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        List<Object> list = new ArrayList<>();
        for (String id : a.follows) {
            Teacher t = s.teacher(id);
            if (t != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userid", t.userid);
                m.put("true_name", t.nickname);
                m.put("college", t.college);
                m.put("avatar", r.absUrl(t.avatar));
                list.add(m);
            }
        }
        return Handler.list(page(list, r.intParam("page", 1)));
    }

    // ---- videos ----

    static Map<String, Object> vclassList(Request r, Store s) {
        String type = r.param("type", "0");
        String instrument = r.param("instrument_id", "0");
        String owner = r.param("to_userid", "");
        Account a = r.user();
        List<Object> list = new ArrayList<>();
        for (Teacher t : s.teachers) {
            if (!type.equals(t.master) || (!"0".equals(instrument) && !instrument.equals(t.instrument_id))
                    || (!owner.isEmpty() && !owner.equals(t.userid))) {
                continue;
            }
            for (Video v : t.videos) {
                list.add(courseItem(r, t, v, a));
            }
        }
        return Handler.list(page(list, r.intParam("page", 1)));
    }

    static Map<String, Object> teacherVclass(Request r, Store s) throws ApiError {
        Teacher t = teacher(s, r.require("teacher"));
        Account a = r.user();
        List<Object> list = new ArrayList<>();
        for (Video v : t.videos) {
            list.add(courseItem(r, t, v, a));
        }
        return Handler.list(page(list, r.intParam("page", 1)));
    }

    static Map<String, Object> browse(Request r, Store s) throws ApiError {
        String id = r.require("vclass_id");
        Teacher t = owner(s, id);
        Video v = video(t, id);
        Account a = r.user();
        if (!canWatch(a, t, v)) {
            throw new ApiError(NOT_BOUGHT, "观看该视频需支付" + v.price + "魔豆，是否购买？");
        }
        v.browse++;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", v.id);
        d.put("userid", t.userid);
        d.put("instrument_id", t.instrument_id);
        d.put("avatar", r.absUrl(t.avatar));
        d.put("true_name", t.nickname);
        d.put("college", t.college);
        d.put("intro", v.title);
        d.put("path", r.absUrl(v.url));
        d.put("collect", a != null && a.collects.contains(v.id) ? "1" : "0");
        d.put("tips", "");
        return d;
    }

    static Map<String, Object> buyVclass(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        String id = r.require("vclass_id");
        Teacher t = owner(s, id);
        Video v = video(t, id);
        if (!canWatch(a, t, v)) {
            long price = Long.parseLong(v.price);
            if (a.coins < price) {
                throw new ApiError(NO_COINS, "魔豆余额不足，请先充值");
            }
            s.addCoins(a, -price, "购买视频：" + v.title);
            a.vclasses.add(v.id);
        }
        return callResult(s, a, null, "购买成功");
    }

    static Map<String, Object> collect(Request r, Store s, boolean on) throws ApiError {
        Account a = r.requireUser();
        String id = r.require("vclass_id");
        video(owner(s, id), id);
        a.collects.remove(id);
        if (on) {
            a.collects.add(0, id);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", on ? "收藏成功" : "已取消收藏");
        return d;
    }

    static Map<String, Object> collectList(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        List<Object> list = new ArrayList<>();
        for (String id : a.collects) {
            Teacher t = ownerOrNull(s, id);
            if (t != null) {
                list.add(courseItem(r, t, video(t, id), a));
            }
        }
        return Handler.list(page(list, r.intParam("page", 1)));
    }

    // ---- lessons ----

    /** The teacher's type and published slots from today on (PublishData). */
    static Map<String, Object> getCourse(Request r, Store s) throws ApiError {
        Teacher t = teacher(s, r.require("teacher"));
        long from = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Object> courses = new ArrayList<>();
        for (Lesson l : s.lessons) {
            if (l.teacher.equals(t.userid) && "0".equals(l.live) && l.starttime >= from) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", l.id);
                m.put("state", l.state);
                m.put("type", l.type);
                m.put("starttime", Long.toString(l.starttime));
                m.put("day", LocalDateTime.ofInstant(Instant.ofEpochSecond(l.starttime), ZoneId.systemDefault()).toLocalDate().toString());
                m.put("student", l.student);
                courses.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", t.type);
        d.put("courses", courses);
        return d;
    }

    /** Books the free slots in ocourse ("id,id"), paid with coins or (withCoupons) with vouchers. */
    static Map<String, Object> book(Request r, Store s, boolean withCoupons) throws ApiError {
        Account a = r.requireUser();
        List<Lesson> chosen = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String id : r.require("ocourse").split(",")) {
            Lesson l = lesson(s, id.trim());
            if (l == null || !"0".equals(l.live) || !"0".equals(l.state) || l.starttime <= now) {
                throw ApiError.refuse("所选课时已被预约或已过期，请重新选择");
            }
            chosen.add(l);
        }
        long cost = 0;
        for (Lesson l : chosen) {
            cost += fee(s.teacher(l.teacher));
        }
        if (withCoupons) {
            for (String type : new String[]{"1", "2"}) {
                int need = 0;
                for (Lesson l : chosen) {
                    need += type.equals(l.type) ? 1 : 0;
                }
                for (Lesson l : chosen) {
                    if (type.equals(l.type) && couponCount(a, l.teacher, type) < need) {
                        throw ApiError.refuse(("1".equals(type) ? "主课" : "陪练") + "课程券不足");
                    }
                }
            }
            for (Lesson l : chosen) {
                useCoupon(a, l.teacher, l.type);
                s.couponRecord(a, "2", l.type, 1, "预约" + s.teacher(l.teacher).nickname + "老师的课程");
            }
        } else {
            if (a.coins < cost) {
                throw new ApiError(NO_COINS, "魔豆余额不足，请先充值");
            }
            s.addCoins(a, -cost, "预约课程");
        }
        List<String> ids = new ArrayList<>();
        for (Lesson l : chosen) {
            l.state = "1";
            l.student = a.userid;
            l.paid = withCoupons ? 0 : fee(s.teacher(l.teacher));
            ids.add(l.id);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("money", AccountApi.money(s, a));
        d.put("success_course", ids);
        return d;
    }

    /** A live lesson of len minutes with a teacher who is online now. */
    static Map<String, Object> buyOnline(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Teacher t = teacher(s, r.require("teacher"));
        if (!"1".equals(online(s, t))) {
            throw ApiError.refuse("老师当前不在线");
        }
        String len = r.require("len");
        long price = -1;
        for (Map<String, Object> p : coursePay(t)) {
            if (len.equals(p.get("len"))) {
                price = Long.parseLong((String) p.get("course_fee"));
            }
        }
        if (price < 0) {
            throw ApiError.refuse("没有" + len + "分钟的在线课程");
        }
        if (a.coins < price) {
            throw new ApiError(NO_COINS, "魔豆余额不足，请先充值");
        }
        s.addCoins(a, -price, "购买在线课程");
        Lesson l = new Lesson();
        l.id = s.newId();
        l.teacher = t.userid;
        l.starttime = System.currentTimeMillis() / 1000;
        l.endtime = l.starttime + Long.parseLong(len) * 60;
        l.type = r.param("type", t.type);
        l.state = "1";
        l.student = a.userid;
        l.instrument_id = r.param("instrument_id", t.instrument_id);
        l.paid = price;
        l.live = "1";
        s.lessons.add(l);
        return callResult(s, a, l.id, "购买成功");
    }

    /** Cancels the student's live lesson before it began and refunds it. */
    static Map<String, Object> cancelOnline(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        if (l == null || !"1".equals(l.live) || !a.userid.equals(l.student) || !"1".equals(l.state)) {
            throw ApiError.refuse("课程不存在或已开始");
        }
        s.lessons.remove(l);
        s.addCoins(a, l.paid, "取消在线课程退款");
        return callResult(s, a, l.id, "已取消");
    }

    // ---- helpers ----

    static Teacher teacher(Store s, String userid) throws ApiError {
        Teacher t = s.teacher(userid);
        if (t == null) {
            throw ApiError.refuse("老师不存在");
        }
        return t;
    }

    static Teacher ownerOrNull(Store s, String videoId) {
        for (Teacher t : s.teachers) {
            for (Video v : t.videos) {
                if (v.id.equals(videoId)) {
                    return t;
                }
            }
        }
        return null;
    }

    static Teacher owner(Store s, String videoId) throws ApiError {
        Teacher t = ownerOrNull(s, videoId);
        if (t == null) {
            throw new ApiError(NO_VIDEO, "该视频不存在或已下架");
        }
        return t;
    }

    static Video video(Teacher t, String id) {
        for (Video v : t.videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    static Lesson lesson(Store s, String id) {
        for (Lesson l : s.lessons) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** Free videos, bought ones and the teacher's own are open. */
    static boolean canWatch(Account a, Teacher t, Video v) {
        return Long.parseLong(v.price) <= 0 || (a != null && (a.vclasses.contains(v.id) || a.userid.equals(t.userid)));
    }

    static List<Lesson> freeLessons(Store s, Teacher t) {
        long now = System.currentTimeMillis() / 1000;
        List<Lesson> free = new ArrayList<>();
        for (Lesson l : s.lessons) {
            if (l.teacher.equals(t.userid) && "0".equals(l.live) && "0".equals(l.state) && l.starttime > now) {
                free.add(l);
            }
        }
        return free;
    }

    /** "1" online in the teacher app now, "0" has free slots to book, "2" neither. */
    static String online(Store s, Teacher t) {
        Account ta = s.accounts.get(t.userid);
        if (ta != null && "1".equals(ta.req_source) && "1".equals(ta.online)) {
            return "1";
        }
        return freeLessons(s, t).isEmpty() ? "2" : "0";
    }

    static int attentions(Store s, Teacher t) {
        int n = 0;
        for (Account a : s.accounts.values()) {
            n += a.follows.contains(t.userid) ? 1 : 0;
        }
        return n;
    }

    static long fee(Teacher t) {
        return Long.parseLong(t.course_fee);
    }

    /** The live lessons an online teacher sells: 25 minutes at half the fee, 50 at the fee. */
    static List<Map<String, Object>> coursePay(Teacher t) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int len : new int[]{25, 50}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("len", Integer.toString(len));
            m.put("course_fee", Long.toString(fee(t) * len / 50));
            list.add(m);
        }
        return list;
    }

    static String courseTitle(Store s, Teacher t) {
        Model.Instrument i = s.instrument(t.instrument_id);
        return (i == null ? "" : i.name) + ("1".equals(t.type) ? "主课" : "陪练");
    }

    /** Vouchers the user holds for this teacher's main (z) and practice (p) lessons. */
    static Map<String, Object> coupons(Account a, Teacher t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("zcourse", Integer.toString(a == null ? 0 : couponCount(a, t.userid, "1")));
        m.put("pcourse", Integer.toString(a == null ? 0 : couponCount(a, t.userid, "2")));
        return m;
    }

    static boolean couponUsable(Model.Coupon c, String teacher, String type, long now) {
        return c.num > 0 && type.equals(c.type) && (c.teacher.isEmpty() || c.teacher.equals(teacher))
                && (c.expire == 0 || c.expire > now);
    }

    static int couponCount(Account a, String teacher, String type) {
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        for (Model.Coupon c : a.coupons) {
            n += couponUsable(c, teacher, type, now) ? c.num : 0;
        }
        return n;
    }

    static void useCoupon(Account a, String teacher, String type) {
        long now = System.currentTimeMillis() / 1000;
        for (Model.Coupon c : a.coupons) {
            if (couponUsable(c, teacher, type, now)) {
                c.num--;
                return;
            }
        }
    }

    /** A teacher card of the lists (MediaInfo). */
    static Map<String, Object> media(Request r, Store s, Teacher t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("item_category", "0");
        m.put("id", t.userid);
        m.put("userid", t.userid);
        m.put("true_name", t.nickname);
        m.put("college", t.college);
        m.put("experience", "教龄" + t.experience + "年");
        m.put("course_title", courseTitle(s, t));
        m.put("course_type", t.type);
        m.put("master", t.master);
        m.put("level", t.level);
        m.put("course_fee", t.course_fee);
        m.put("instrument_id", t.instrument_id);
        List<String> covers = new ArrayList<>();
        for (Video v : t.videos) {
            covers.add(r.absUrl(v.cover));
        }
        m.put("covers", covers);
        m.put("online", online(s, t));
        m.put("show_video", t.videos.isEmpty() ? "" : r.absUrl(t.videos.get(0).url));
        return m;
    }

    /** A video card (CourseDataItem); the path only where the user may watch it. */
    static Map<String, Object> courseItem(Request r, Teacher t, Video v, Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("title", v.title);
        m.put("cover", r.absUrl(v.cover));
        m.put("path", canWatch(a, t, v) ? r.absUrl(v.url) : "");
        m.put("price", v.price);
        m.put("is_private", Long.parseLong(v.price) > 0 ? "1" : "0");
        m.put("browse_num", Integer.toString(v.browse));
        m.put("userid", t.userid);
        m.put("teacher", t.userid);
        m.put("true_name", t.nickname);
        m.put("avatar", r.absUrl(t.avatar));
        m.put("college", t.college);
        m.put("experience", t.experience);
        m.put("intro", v.title);
        m.put("instrument_id", t.instrument_id);
        m.put("collect", a != null && a.collects.contains(v.id) ? "1" : "0");
        return m;
    }

    static Map<String, Object> callResult(Store s, Account a, String courseId, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", message);
        if (courseId != null) {
            d.put("course_id", courseId);
        }
        d.put("money", AccountApi.money(s, a));
        return d;
    }

    static List<Object> page(List<Object> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }
}
