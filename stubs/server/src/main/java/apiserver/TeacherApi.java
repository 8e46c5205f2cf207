// Stand-in API server for tests and runs: the teacher app's schedule, publishing, reports and micro-lessons.
package apiserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.Model.Account;
import apiserver.Model.AgencyCourse;
import apiserver.Model.Lesson;
import apiserver.Model.Teacher;
import apiserver.Model.Upload;

/**
 * For a teacher signed in from the teacher app. Schedule: teacherschedule (booked lessons per day,
 * "MM/dd", today and the next seven days), teacherdayschedule (one day's booked lessons). Slots
 * (Store.lessons, which the student app books): teachercourse from the teacher app (the teacher's
 * type and published slots of the coming week; the student app's call with a teacher goes on to
 * StudentApi), publishcourse (zcourse / pcourse: start times in epoch seconds), cancelcourse (a free
 * future slot). Organisation courses (Store.agencyCourses): publishagencycourse (one start time,
 * answers the fee order that WalletApi's agencyorder pays), agencycourses (the paid ones),
 * get_angency_courseinfo (the share invite, asked without the login). Live lessons: onlinecourse (go online, zlength /
 * plength "25,50"), setonline, closeonline. Reports: teacherremark (type "1" finished lessons
 * without a report, "2" with one; 10 a page). Micro-lessons (Store.uploads): uploadlist,
 * uploadvclass (files uploaded through UploadApi), deletevclass.
 */
public final class TeacherApi {

    static final int PAGE = 10;
    static final int DAYS = 8;
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM/dd");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    private TeacherApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("teacherschedule", r -> schedule(r, store));
        handlers.put("teacherdayschedule", r -> daySchedule(r, store));
        Handler student = handlers.get("teachercourse");
        handlers.put("teachercourse", r -> r.fromTeacherApp() && r.param("teacher") == null
                ? publishData(r, store, teacher(r, store)) : student.handle(r));
        handlers.put("publishcourse", r -> publish(r, store));
        handlers.put("cancelcourse", r -> cancel(r, store));
        handlers.put("publishagencycourse", r -> publishAgency(r, store));
        handlers.put("agencycourses", r -> agencyCourses(r, store));
        handlers.put("get_angency_courseinfo", r -> agencyShare(r, store));
        handlers.put("onlinecourse", r -> online(r, store));
        handlers.put("setonline", r -> setOnline(r, store, "1"));
        handlers.put("closeonline", r -> setOnline(r, store, "0"));
        handlers.put("teacherremark", r -> remarks(r, store));
        handlers.put("uploadlist", r -> uploadList(r, store));
        handlers.put("uploadvclass", r -> uploadVclass(r, store));
        handlers.put("deletevclass", r -> deleteVclass(r, store));
    }

    // ---- schedule ----

    static Map<String, Object> schedule(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Lesson l : booked(s, t)) {
            LocalDate day = date(l.starttime);
            if (!day.isBefore(LocalDate.now()) && day.isBefore(LocalDate.now().plusDays(DAYS))) {
                counts.merge(day.format(MONTH_DAY), 1, Integer::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("day", e.getKey());
            m.put("course_num", Integer.toString(e.getValue()));
            list.add(m);
        }
        return Handler.list(list);
    }

    static Map<String, Object> daySchedule(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        String day = r.require("day");
        long now = System.currentTimeMillis() / 1000;
        List<Object> list = new ArrayList<>();
        for (Lesson l : booked(s, t)) {
            LocalDate date = date(l.starttime);
            if (!day.equals(date.format(MONTH_DAY)) || date.isBefore(LocalDate.now()) || !date.isBefore(LocalDate.now().plusDays(DAYS))) {
                continue;
            }
            Account st = s.accounts.get(l.student);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("course_id", l.id);
            m.put("title", title(s, l));
            m.put("course_time", time(l.starttime) + "-" + time(RoomApi.end(l)));
            m.put("course_begin", now >= l.starttime && now < RoomApi.end(l) + RoomApi.DELAY_MINUTES * 60 ? "1" : "0");
            m.put("student", l.student);
            m.put("name", st == null ? "" : st.nickname);
            m.put("avatar", st == null ? "" : r.absUrl(st.avatar));
            m.put("require_is_read", l.require_is_read);
            list.add(m);
        }
        return Handler.list(list);
    }

    // ---- published slots ----

    /** The teacher's type and the slots (and organisation courses, type "3") from today on. */
    static Map<String, Object> publishData(Request r, Store s, Teacher t) {
        long from = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Object> courses = new ArrayList<>();
        for (Lesson l : s.lessons) {
            if (l.teacher.equals(t.userid) && "0".equals(l.live) && l.starttime >= from) {
                courses.add(course(l.id, l.state, l.type, l.starttime, l.student));
            }
        }
        for (AgencyCourse c : s.agencyCourses) {
            if (c.teacher.equals(t.userid) && c.starttime >= from) {
                courses.add(course(c.id, c.student.isEmpty() ? "0" : "1", "3", c.starttime, c.student));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", t.type);
        d.put("courses", courses);
        return d;
    }

    static Map<String, Object> publish(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        List<long[]> times = new ArrayList<>();
        for (String type : new String[]{"1", "2"}) {
            String value = r.param("1".equals(type) ? "zcourse" : "pcourse", "");
            if (!value.isEmpty() && "1".equals(type) && !"1".equals(t.type)) {
                throw ApiError.refuse("您只能发布陪练课");
            }
            for (String v : value.isEmpty() ? new String[0] : value.split(",")) {
                times.add(new long[]{startTime(v, 0), Long.parseLong(type)});
            }
        }
        if (times.isEmpty()) {
            throw ApiError.refuse("请选择要发布的课时");
        }
        for (long[] time : times) {
            requireFree(s, t, time[0]);
        }
        for (long[] time : times) {
            Lesson l = new Lesson();
            l.id = s.newId();
            l.teacher = t.userid;
            l.instrument_id = t.instrument_id;
            l.type = Long.toString(time[1]);
            l.starttime = time[0];
            l.endtime = time[0] + 45 * 60;
            s.lessons.add(l);
        }
        return publishData(r, s, t);
    }

    static Map<String, Object> cancel(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        String id = r.require("ccourse");
        for (Lesson l : s.lessons) {
            if (l.id.equals(id) && l.teacher.equals(t.userid) && "0".equals(l.live)) {
                if (!"0".equals(l.state)) {
                    throw ApiError.refuse("该课时已被预约，无法取消");
                }
                if (l.starttime <= System.currentTimeMillis() / 1000) {
                    throw ApiError.refuse("已失效，无法取消");
                }
                s.lessons.remove(l);
                return RoomApi.result(l, "已取消");
            }
        }
        throw ApiError.refuse("课时不存在");
    }

    // ---- organisation courses ----

    static Map<String, Object> publishAgency(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        if (!"1".equals(r.requireUser().is_agency)) {
            throw ApiError.refuse("您还不是机构老师");
        }
        long start = startTime(r.require("acourse"), 3600);
        AgencyCourse course = null;
        for (AgencyCourse c : s.agencyCourses) {
            if (c.teacher.equals(t.userid) && c.starttime == start && !s.orders.get(c.order_sn).paid) {
                course = c;
            }
        }
        if (course == null) {
            requireFree(s, t, start);
            course = new AgencyCourse();
            course.id = s.newId();
            course.teacher = t.userid;
            course.starttime = start;
            course.order_sn = s.newOrder("agency", t.userid, s.settings.agency_fee, 0, "机构课程费用").order_sn;
            s.agencyCourses.add(course);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("agency_fee", s.orders.get(course.order_sn).amount);
        d.put("order_sn", course.order_sn);
        return d;
    }

    static Map<String, Object> agencyCourses(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        List<AgencyCourse> paid = new ArrayList<>();
        for (AgencyCourse c : s.agencyCourses) {
            if (c.teacher.equals(t.userid) && s.orders.get(c.order_sn).paid) {
                paid.add(c);
            }
        }
        paid.sort(Comparator.comparingLong(c -> c.starttime));
        List<Object> list = new ArrayList<>();
        for (AgencyCourse c : paid) {
            Account st = s.accounts.get(c.student);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("student", c.student);
            m.put("nickname", st == null ? "" : st.nickname);
            m.put("avatar", st == null ? "" : r.absUrl(st.avatar));
            m.put("teacher", t.userid);
            m.put("course_id", c.id);
            m.put("course_date", date(c.starttime).toString());
            m.put("course_time", time(c.starttime) + "-" + time(c.starttime + 45 * 60));
            m.put("title", instrument(s, t.instrument_id) + "机构课");
            m.put("state", c.student.isEmpty() ? "0" : "1");
            list.add(m);
        }
        return Handler.list(list);
    }

    /** The share invite of a paid course; asked without the login (the app sends the course id alone). */
    static Map<String, Object> agencyShare(Request r, Store s) throws ApiError {
        String id = r.require("course_id");
        for (AgencyCourse c : s.agencyCourses) {
            if (c.id.equals(id) && s.orders.get(c.order_sn).paid) {
                Teacher t = s.teacher(c.teacher);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("share_title", t.nickname + "老师邀请您来上" + instrument(s, t.instrument_id) + "课");
                d.put("share_content", "上课时间：" + date(c.starttime) + " " + time(c.starttime));
                d.put("share_img", r.absUrl(t.avatar));
                d.put("share_url", r.baseUrl() + "/h5/agencycourse?course_id=" + c.id);
                return d;
            }
        }
        throw ApiError.refuse("机构课程不存在");
    }

    // ---- live lessons ----

    static Map<String, Object> online(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        String z = r.param("zlength", "");
        String p = r.param("plength", "");
        if (z.isEmpty() && p.isEmpty()) {
            throw ApiError.refuse("请选择课时");
        }
        if (!z.isEmpty() && !"1".equals(t.type)) {
            throw ApiError.refuse("您只能发布陪练课");
        }
        for (String len : (z + "," + p).split(",")) {
            if (!len.isEmpty() && !"25".equals(len) && !"50".equals(len)) {
                throw ApiError.refuse("课时长度不正确");
            }
        }
        r.requireUser().online = "1";
        return new LinkedHashMap<>();
    }

    static Map<String, Object> setOnline(Request r, Store s, String online) throws ApiError {
        teacher(r, s);
        r.requireUser().online = online;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", "1".equals(online) ? "已上线" : "已下线");
        return d;
    }

    // ---- practice reports ----

    static Map<String, Object> remarks(Request r, Store s) throws ApiError {
        Teacher t = teacher(r, s);
        boolean sent = "2".equals(r.require("type"));
        long now = System.currentTimeMillis() / 1000;
        List<Lesson> found = new ArrayList<>();
        for (Lesson l : booked(s, t)) {
            Model.LessonRoom room = s.rooms.get(l.id);
            if (RoomApi.over(s, l, now) && sent == (room != null && room.remark != null)) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparingLong((Lesson l) -> l.starttime).reversed());
        List<Object> list = new ArrayList<>();
        for (Lesson l : page(found, r.intParam("page", 1))) {
            Account st = s.accounts.get(l.student);
            Model.LessonRoom room = s.rooms.get(l.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("remark_id", sent ? l.id : "");
            m.put("course_id", l.id);
            m.put("title", title(s, l));
            m.put("remark_level", sent ? room.remark.get("senior") : "");
            m.put("nickname", st == null ? "" : st.nickname);
            m.put("avatar", st == null ? "" : r.absUrl(st.avatar));
            m.put("course_date", date(l.starttime).toString());
            m.put("course_time", time(l.starttime) + "-" + time(RoomApi.end(l)));
            list.add(m);
        }
        return Handler.list(list);
    }

    // ---- micro-lessons ----

    static Map<String, Object> uploadList(Request r, Store s) throws ApiError {
        Teacher t = uploader(r, s);
        List<Upload> mine = new ArrayList<>();
        for (Upload u : s.uploads) {
            if (u.userid.equals(t.userid)) {
                mine.add(0, u);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Upload u : page(mine, r.intParam("page", 1))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("title", u.title);
            m.put("userid", u.userid);
            m.put("cover", r.absUrl(u.cover));
            m.put("instrument", instrument(s, u.instrument_id));
            m.put("status", u.status);
            m.put("upload_date", date(u.addtime).toString());
            m.put("path", r.absUrl(u.path));
            m.put("intro", u.intro);
            list.add(m);
        }
        return Handler.list(list);
    }

    static Map<String, Object> uploadVclass(Request r, Store s) throws ApiError {
        Teacher t = uploader(r, s);
        Upload u = new Upload();
        u.title = r.require("title");
        u.instrument_id = r.require("instrument_id");
        if (s.instrument(u.instrument_id) == null) {
            throw ApiError.refuse("乐器不存在");
        }
        u.cover = r.require("cover");
        u.path = r.require("path");
        if (s.file(u.cover) == null || s.file(u.path) == null) {
            throw ApiError.refuse("视频或封面未上传");
        }
        u.intro = r.require("intro");
        u.id = s.newId();
        u.userid = t.userid;
        u.addtime = System.currentTimeMillis() / 1000;
        s.uploads.add(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", "上传成功");
        return d;
    }

    static Map<String, Object> deleteVclass(Request r, Store s) throws ApiError {
        Teacher t = uploader(r, s);
        String id = r.require("vclass_id");
        if (!s.uploads.removeIf(u -> u.id.equals(id) && u.userid.equals(t.userid))) {
            throw ApiError.refuse("微课不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", "已删除");
        return d;
    }

    // ---- helpers ----

    /** The seeded teacher of the teacher app's login, or a refusal. */
    static Teacher teacher(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Teacher t = "1".equals(a.req_source) ? s.teacher(a.userid) : null;
        if (t == null) {
            throw ApiError.refuse("请使用老师账号登录");
        }
        return t;
    }

    /**
     * The teacher of a micro-lesson call: the teacher app's teacher, or the teacher whose phone a
     * student-app account has (the student app's mine menu reaches the upload screen once its user
     * has joined as a teacher).
     */
    static Teacher uploader(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Teacher t = "1".equals(a.req_source) ? s.teacher(a.userid) : s.teacherByPhone(a.phone);
        if (t == null) {
            throw ApiError.refuse("请入驻成功后再进行上传");
        }
        return t;
    }

    static List<Lesson> booked(Store s, Teacher t) {
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : s.lessons) {
            if (l.teacher.equals(t.userid) && "1".equals(l.state)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong(l -> l.starttime));
        return list;
    }

    /** A start time in epoch seconds more than `ahead` seconds from now. */
    static long startTime(String value, long ahead) throws ApiError {
        long start;
        try {
            start = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.refuse("课时时间不正确");
        }
        if (start <= System.currentTimeMillis() / 1000 + ahead) {
            throw ApiError.refuse(ahead > 0 ? "请发布一小时以后的课程" : "此课时已失效！");
        }
        return start;
    }

    /** Refuses a start time at which the teacher already has a slot or an organisation course. */
    static void requireFree(Store s, Teacher t, long start) throws ApiError {
        for (Map<String, Object> m : courses(s, t)) {
            if (Long.parseLong((String) m.get("starttime")) == start) {
                throw ApiError.refuse("不能重复发布！");
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> courses(Store s, Teacher t) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<Object>) publishData(null, s, t).get("courses")) {
            list.add((Map<String, Object>) o);
        }
        return list;
    }

    static Map<String, Object> course(String id, String state, String type, long start, String student) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("state", state);
        m.put("type", type);
        m.put("starttime", Long.toString(start));
        m.put("day", date(start).format(MONTH_DAY));
        m.put("student", student);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(1, page) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static String title(Store s, Lesson l) {
        return instrument(s, l.instrument_id) + ("1".equals(l.type) ? "主课" : "陪练课");
    }

    static String instrument(Store s, String id) {
        Model.Instrument i = s.instrument(id);
        return i == null ? "" : i.name;
    }

    static LocalDate date(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).toLocalDate();
    }

    static String time(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).format(HOUR);
    }
}
