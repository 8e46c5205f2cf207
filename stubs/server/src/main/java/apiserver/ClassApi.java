// Stand-in API server for tests and runs: the student's class tab, sheet music and vouchers.
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import apiserver.Model.Account;
import apiserver.Model.Lesson;

/**
 * Class tab: studentschedule (the student's booked lessons until their end, soonest first),
 * setcourserequire (the student's message to the teacher, kept on the lesson). Sheet music:
 * userpaper (the user's pages, newest first), uploadpaper (registers an uploaded file as a page),
 * delpaper, setcoursepaper (binds the user's pages to a lesson, in the order sent; coursepaper is
 * RoomApi's). Vouchers: usercoupons (the usable ones), couponsdetail (the history, newest first,
 * 30 a page; vouchers expired unused are listed at their expiry).
 */
public final class ClassApi {

    /** Rows of one voucher-history page. */
    public static final int HISTORY_PAGE = 30;

    private ClassApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("studentschedule", r -> schedule(r, store));
        handlers.put("setcourserequire", r -> require(r, store));
        handlers.put("userpaper", r -> Handler.list(papers(r, store, r.requireUser())));
        handlers.put("uploadpaper", r -> uploadPaper(r, store));
        handlers.put("delpaper", r -> delPaper(r, store));
        handlers.put("setcoursepaper", r -> bindPapers(r, store));
        handlers.put("usercoupons", r -> coupons(r));
        handlers.put("couponsdetail", r -> couponHistory(r, store));
    }

    // ---- class tab ----

    static Map<String, Object> schedule(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        long now = System.currentTimeMillis() / 1000;
        List<Lesson> mine = new ArrayList<>();
        for (Lesson l : s.lessons) {
            if ("1".equals(l.state) && a.userid.equals(l.student) && RoomApi.end(l) > now) {
                mine.add(l);
            }
        }
        mine.sort((x, y) -> Long.compare(x.starttime, y.starttime));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM月dd日");
        DateTimeFormatter hour = DateTimeFormatter.ofPattern("HH:mm");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lesson l : mine) {
            Model.Teacher t = s.teacher(l.teacher);
            Model.Instrument i = s.instrument(l.instrument_id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("course_id", l.id);
            m.put("teacher", l.teacher);
            m.put("true_name", t == null ? "" : t.nickname);
            m.put("avatar", t == null ? "" : r.absUrl(t.avatar));
            m.put("title", (i == null ? "" : i.name) + ("1".equals(l.type) ? "主课" : "陪练"));
            m.put("course_date", time(l.starttime).format(day));
            m.put("course_time", time(l.starttime).format(hour) + "-" + time(RoomApi.end(l)).format(hour));
            m.put("course_begin", now >= l.starttime ? "1" : "0");
            m.put("starttime", Long.toString(l.starttime));
            m.put("course_type", "1".equals(l.live) ? "1" : "2");
            list.add(m);
        }
        return Handler.list(list);
    }

    static Map<String, Object> require(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = RoomApi.lesson(s, r.require("course_id"));
        RoomApi.requireSide(a, l, false);
        String text = r.param("require", "").trim();
        if (text.isEmpty()) {
            throw ApiError.refuse("请输入留言内容");
        }
        l.require = text;
        l.require_is_read = "0";
        return result(l);
    }

    // ---- sheet music ----

    /** The user's pages, newest first. */
    static List<Map<String, Object>> papers(Request r, Store s, Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.Paper p : s.papers) {
            if (a.userid.equals(p.userid)) {
                list.add(0, paper(r, p));
            }
        }
        return list;
    }

    static Map<String, Object> paper(Request r, Model.Paper p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("paper", r.absUrl(p.paper));
        m.put("width", p.width);
        m.put("height", p.height);
        return m;
    }

    /** A file stored by the upload endpoint becomes one of the user's pages. */
    static Map<String, Object> uploadPaper(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        String path = r.require("path");
        byte[] bytes = s.file(path);
        if (bytes == null) {
            throw ApiError.refuse("乐谱文件不存在，请重新上传");
        }
        Model.Paper p = new Model.Paper();
        p.id = s.newId();
        p.userid = a.userid;
        p.paper = path;
        p.width = "0";
        p.height = "0";
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                p.width = Integer.toString(image.getWidth());
                p.height = Integer.toString(image.getHeight());
            }
        } catch (java.io.IOException e) {
            // sizes stay unknown ("0")
        }
        s.papers.add(p);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("paper_info", paper(r, p));
        d.put("list", papers(r, s, a));
        return d;
    }

    static Map<String, Object> delPaper(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Model.Paper p = ownPaper(s, a, r.require("paper_id"));
        s.papers.remove(p);
        for (Lesson l : s.lessons) {
            l.papers.remove(p.id);
        }
        return Handler.list(papers(r, s, a));
    }

    static Map<String, Object> bindPapers(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = RoomApi.lesson(s, r.require("course_id"));
        if (!a.userid.equals(l.student) && !a.userid.equals(l.teacher)) {
            throw ApiError.refuse("您不是该课程的老师或学生");
        }
        // Pages already bound to the lesson (the other side's) may stay; others must be the caller's.
        List<String> ids = new ArrayList<>();
        for (String id : r.require("papers").split(",")) {
            if (!l.papers.contains(id.trim())) {
                ownPaper(s, a, id.trim());
            }
            if (!ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        l.papers.clear();
        l.papers.addAll(ids);
        return result(l);
    }

    static Model.Paper ownPaper(Store s, Account a, String id) throws ApiError {
        for (Model.Paper p : s.papers) {
            if (p.id.equals(id) && a.userid.equals(p.userid)) {
                return p;
            }
        }
        throw ApiError.refuse("乐谱不存在");
    }

    // ---- vouchers ----

    static Map<String, Object> coupons(Request r) throws ApiError {
        Account a = r.requireUser();
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.Coupon c : a.coupons) {
            if (c.num > 0 && (c.expire == 0 || c.expire > now)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("coupon_sn", c.coupon_sn);
                m.put("student", a.userid);
                m.put("teacher", c.teacher);
                m.put("type", c.type);
                m.put("num", Integer.toString(c.num));
                m.put("expire", Long.toString(c.expire));
                m.put("title", c.title);
                m.put("desp", c.desp);
                list.add(m);
            }
        }
        return Handler.list(list);
    }

    static Map<String, Object> couponHistory(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        int page = Math.max(1, r.intParam("page", 1));
        long now = System.currentTimeMillis() / 1000;
        List<Model.CouponRecord> records = new ArrayList<>();
        for (Model.CouponRecord c : s.couponRecords) {
            if (a.userid.equals(c.userid)) {
                records.add(c);
            }
        }
        for (Model.Coupon c : a.coupons) {
            if (c.num > 0 && c.expire != 0 && c.expire <= now) {
                Model.CouponRecord e = new Model.CouponRecord();
                e.type = "4";
                e.course_type = c.type;
                e.num = c.num;
                e.desp = c.title + "已过期";
                e.updtime = c.expire;
                records.add(e);
            }
        }
        Collections.reverse(records);
        records.sort((x, y) -> Long.compare(y.updtime, x.updtime));
        int from = Math.min(records.size(), (page - 1) * HISTORY_PAGE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.CouponRecord c : records.subList(from, Math.min(records.size(), from + HISTORY_PAGE))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", c.type);
            m.put("course_type", c.course_type);
            m.put("num", Integer.toString(c.num));
            m.put("desp", c.desp);
            m.put("updtime", Long.toString(c.updtime));
            list.add(m);
        }
        return Handler.list(list);
    }

    static java.time.LocalDateTime time(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    static Map<String, Object> result(Lesson l) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("course_id", l.id);
        return d;
    }
}
