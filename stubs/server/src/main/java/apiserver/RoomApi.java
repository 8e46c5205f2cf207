// Stand-in API server for tests and runs: the live lesson room, its sub-view cameras, the practice report, the rating and the keep-alive.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.Model.Account;
import apiserver.Model.Lesson;
import apiserver.Model.LessonRoom;

/**
 * Rooms of booked lessons (Store.lessons state "1"; Store.rooms keeps what happens in them):
 * getcoursetoken (RTC channel, whiteboard room and times for the lesson's teacher, user_type "1",
 * or student, "2"), coursepaper (the bound sheet music), startcourserecord / stopcourserecord,
 * upteacherintocoursetime, incourse (the student enters; asked by the teacher, whether the student
 * is in), finishcourse; sub-view cameras: get_subview_ticket (the QR text, Base64 of
 * {"ticket","extra","sign"}), exchange_subview_token, finish_subview; the report: remarkpoints,
 * gettemremark / settemremark, remarks (the teacher's practice report, voice comment an uploaded
 * file), comment (the student's rating); heartbeat. A lesson runs from its start for its length
 * (Lesson.endtime) and its room stays open ten minutes longer.
 */
public final class RoomApi {

    /** Minutes the room stays open after the lesson's end. */
    public static final int DELAY_MINUTES = 10;

    private RoomApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("getcoursetoken", r -> courseToken(r, store));
        handlers.put("coursepaper", r -> coursePaper(r, store));
        handlers.put("startcourserecord", r -> record(r, store, true));
        handlers.put("stopcourserecord", r -> record(r, store, false));
        handlers.put("upteacherintocoursetime", r -> teacherIn(r, store));
        handlers.put("incourse", r -> inCourse(r, store));
        handlers.put("finishcourse", r -> finish(r, store));
        handlers.put("get_subview_ticket", r -> subviewTicket(r, store));
        handlers.put("exchange_subview_token", r -> subviewToken(r, store, true));
        handlers.put("finish_subview", r -> subviewToken(r, store, false));
        handlers.put("remarkpoints", r -> remarkPoints(r, store));
        handlers.put("gettemremark", r -> temRemark(r, store));
        handlers.put("settemremark", r -> setTemRemark(r, store));
        handlers.put("remarks", r -> remarks(r, store));
        handlers.put("comment", r -> comment(r, store));
        handlers.put("heartbeat", r -> heartbeat(r));
    }

    // ---- the room ----

    static Map<String, Object> courseToken(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        boolean teacher = "1".equals(r.require("user_type"));
        requireSide(a, l, teacher);
        LessonRoom room = open(s, l);
        requireOpen(l, room);
        long end = end(l);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("channel_name", channel(l));
        d.put("course_type", l.type);
        d.put("userid", a.userid);
        d.put("token", sign(s, "rtc", channel(l), a.userid));
        d.put("course_starttime", Long.toString(l.starttime * 1000));
        d.put("course_endtime", Long.toString((end + DELAY_MINUTES * 60) * 1000));
        d.put("true_endtime", Long.toString(end * 1000));
        d.put("course_length", Long.toString(end - l.starttime));
        d.put("wt_uuid", "board-" + l.id);
        d.put("wt_token", sign(s, "board", l.id, ""));
        d.put("to_userinfo", teacher ? user(r, s.accounts.get(l.student)) : teacher(r, s, l.teacher));
        d.put("subview_uid", Integer.toString(room.subviewStudent));
        d.put("subview_uid_t", Integer.toString(room.subviewTeacher));
        return d;
    }

    static Map<String, Object> coursePaper(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        if (!a.userid.equals(l.teacher) && !a.userid.equals(l.student)) {
            throw ApiError.refuse("您不是该课程的老师或学生");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.Paper p : papers(s, l)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("paper", r.absUrl(p.paper));
            m.put("width", p.width);
            m.put("height", p.height);
            list.add(m);
        }
        return Handler.list(list);
    }

    /** The teacher starts (or stops) recording the lesson's channel; a start while it records (a room entered again) is answered as started, not counted again. */
    static Map<String, Object> record(Request r, Store s, boolean start) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        if (!channel(l).equals(r.param("cname"))) {
            throw ApiError.refuse("录制的频道与课程不符");
        }
        LessonRoom room = open(s, l);
        if (start && room.recording) {
            return result(l, "开始录制");
        }
        if (!start && !room.recording) {
            throw ApiError.refuse("课程未在录制");
        }
        room.recording = start;
        if (start) {
            room.recordStarts++;
        } else {
            room.recordStops++;
        }
        return result(l, start ? "开始录制" : "录制已结束");
    }

    static Map<String, Object> teacherIn(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        LessonRoom room = open(s, l);
        if (room.teacherIn == 0) {
            room.teacherIn = System.currentTimeMillis();
        }
        Map<String, Object> d = result(l, "已记录进入课堂时间");
        d.put("teacher_in_time", Long.toString(room.teacherIn));
        return d;
    }

    /** The student entering marks the attendance; the teacher asking hears whether the student is in (in_course "1"). */
    static Map<String, Object> inCourse(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        LessonRoom room;
        if (a.userid.equals(l.student)) {
            room = open(s, l);
            if (room.studentIn == 0) {
                room.studentIn = System.currentTimeMillis();
            }
        } else if (a.userid.equals(l.teacher)) {
            room = s.rooms.get(l.id);
        } else {
            throw ApiError.refuse("您不是该课程的老师或学生");
        }
        Map<String, Object> d = result(l, "成功");
        d.put("in_course", room != null && room.studentIn != 0 ? "1" : "0");
        return d;
    }

    static Map<String, Object> finish(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        LessonRoom room = open(s, l);
        if (room.finished == 0) {
            room.finished = System.currentTimeMillis();
        }
        return result(l, "课程已结束");
    }

    // ---- sub-view cameras ----

    /** The QR text for a second phone on the teacher's ("1") or student's ("2") side. The app sends no login with it. */
    static Map<String, Object> subviewTicket(Request r, Store s) throws ApiError {
        String side = r.require("user_type");
        if (!"1".equals(side) && !"2".equals(side)) {
            throw ApiError.refuse("未知的用户类型");
        }
        Lesson l = lesson(s, r.require("course_id"));
        LessonRoom room = open(s, l);
        requireOpen(l, room);
        String ticket = null;
        for (Map.Entry<String, String> e : room.tickets.entrySet()) {
            if (e.getValue().equals(side)) {
                ticket = e.getKey();
            }
        }
        if (ticket == null) {
            ticket = "T" + s.newId();
            room.tickets.put(ticket, side);
        }
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("ticket", ticket);
        code.put("extra", side);
        code.put("sign", sign(s, "subview", ticket, side));
        Map<String, Object> d = result(l, "成功");
        d.put("qrcode", Base64.getUrlEncoder().withoutPadding()
                .encodeToString(s.gson.toJson(code).getBytes(StandardCharsets.UTF_8)));
        return d;
    }

    /** Trades a scanned ticket for the sub-view's place in the channel (join), or gives the place back (finish). */
    static Map<String, Object> subviewToken(Request r, Store s, boolean join) throws ApiError {
        String ticket = r.require("ticket");
        String side = r.require("extra");
        if (!sign(s, "subview", ticket, side).equals(r.param("sign"))) {
            throw ApiError.refuse("无效的子视图二维码");
        }
        LessonRoom room = null;
        for (LessonRoom x : s.rooms.values()) {
            if (side.equals(x.tickets.get(ticket))) {
                room = x;
            }
        }
        if (room == null) {
            throw ApiError.refuse("无效的子视图二维码");
        }
        Lesson l = lesson(s, room.lesson);
        if (join) {
            requireOpen(l, room);
            if (!room.subviewsInUse.add(ticket)) {
                throw ApiError.refuse("该视角已有设备接入");
            }
        } else {
            room.subviewsInUse.remove(ticket);
        }
        boolean teacher = "1".equals(side);
        int uid = teacher ? room.subviewTeacher : room.subviewStudent;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("channel_name", channel(l));
        d.put("is_use", join ? "1" : "0");
        d.put("s_userid", l.student);
        d.put("subview_token", sign(s, "rtc", channel(l), Integer.toString(uid)));
        d.put("subview_uid", Integer.toString(uid));
        d.put("user_type", side);
        d.put("userid", teacher ? l.teacher : l.student);
        return d;
    }

    // ---- report and rating ----

    /** What the teacher rates in each of the five points, for the lesson's instrument. */
    static Map<String, Object> remarkPoints(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        Model.Instrument i = s.instrument(l.instrument_id);
        String name = i != null ? i.name : "乐器";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", l.id);
        d.put("rhythm_control", "节奏：" + name + "演奏的拍子是否稳定、速度是否均匀");
        d.put("read_music", "识谱：能否准确读出" + name + "乐谱的音高与时值");
        d.put("fingering", "指法：" + name + "指法是否规范、换指是否流畅");
        d.put("sitting", "姿势：演奏" + name + "的坐姿与手型是否正确");
        d.put("expression", "表现：" + name + "演奏的强弱与情感表达");
        return d;
    }

    /** The pages to comment on: the ones the teacher kept (settemremark), else the lesson's sheet music. */
    static Map<String, Object> temRemark(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        LessonRoom room = open(s, l);
        List<String> list = new ArrayList<>();
        if (!room.temPapers.isEmpty()) {
            list.addAll(room.temPapers);
        } else {
            for (Model.Paper p : papers(s, l)) {
                list.add(r.absUrl(p.paper));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        d.put("papers", String.join(",", list));
        return d;
    }

    static Map<String, Object> setTemRemark(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        LessonRoom room = open(s, l);
        room.temPapers.clear();
        for (String p : r.require("papers").split(",")) {
            if (!p.trim().isEmpty()) {
                room.temPapers.add(r.absUrl(p.trim()));
            }
        }
        return result(l, "保存成功");
    }

    /** The teacher's practice report, once per lesson; the voice comment must be an uploaded file, the review comes Base64-encoded. */
    static Map<String, Object> remarks(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, true);
        LessonRoom room = open(s, l);
        if (room.remark != null) {
            throw ApiError.refuse("该课程的陪练单已提交");
        }
        String voice = r.require("oral_evaluation");
        if (s.file(voice) == null) {
            throw ApiError.refuse("语音点评未上传");
        }
        Map<String, String> remark = new LinkedHashMap<>();
        for (String k : new String[]{"rhythm_control", "read_music", "fingering", "sitting", "expression"}) {
            remark.put(k, score(r, k, 5));
        }
        remark.put("senior", r.require("senior"));
        remark.put("oral_evaluation", voice);
        try {
            remark.put("review", new String(Base64.getDecoder().decode(r.require("review")), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw ApiError.refuse("评语格式错误");
        }
        room.remark = remark;
        return result(l, "提交成功");
    }

    /** The student's rating of the lesson, once per lesson. */
    static Map<String, Object> comment(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Lesson l = lesson(s, r.require("course_id"));
        requireSide(a, l, false);
        LessonRoom room = open(s, l);
        if (room.comment != null) {
            throw ApiError.refuse("您已评价过该课程");
        }
        Map<String, String> comment = new LinkedHashMap<>();
        for (String k : new String[]{"on_time", "manner", "profession", "guide"}) {
            comment.put(k, score(r, k, 5));
        }
        comment.put("review", r.require("review"));
        room.comment = comment;
        return result(l, "评价成功");
    }

    static Map<String, Object> heartbeat(Request r) throws ApiError {
        Account a = r.requireUser();
        a.heartbeat = System.currentTimeMillis();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", "ok");
        return d;
    }

    // ---- helpers ----

    static Lesson lesson(Store s, String id) throws ApiError {
        for (Lesson l : s.lessons) {
            if (l.id.equals(id) && "1".equals(l.state)) {
                return l;
            }
        }
        throw ApiError.refuse("课程不存在或未被预约");
    }

    static void requireSide(Account a, Lesson l, boolean teacher) throws ApiError {
        if (!a.userid.equals(teacher ? l.teacher : l.student)) {
            throw ApiError.refuse(teacher ? "您不是该课程的老师" : "您不是该课程的学生");
        }
    }

    /** The lesson's room, made on first use (sub-view uids from the id counter). */
    static LessonRoom open(Store s, Lesson l) {
        LessonRoom room = s.rooms.get(l.id);
        if (room == null) {
            room = new LessonRoom();
            room.lesson = l.id;
            room.subviewStudent = Integer.parseInt(s.newId());
            room.subviewTeacher = Integer.parseInt(s.newId());
            s.rooms.put(l.id, room);
        }
        return room;
    }

    /** Whether the lesson is over: finished in its room, or past its end. */
    static boolean over(Store s, Lesson l, long now) {
        LessonRoom room = s.rooms.get(l.id);
        return room != null && room.finished != 0 || end(l) <= now;
    }

    /** Refuses once the lesson was finished or its room has closed. */
    static void requireOpen(Lesson l, LessonRoom room) throws ApiError {
        if (room.finished != 0 || System.currentTimeMillis() / 1000 >= end(l) + DELAY_MINUTES * 60) {
            throw ApiError.refuse("课程已结束");
        }
    }

    /** Epoch seconds of the lesson's end. */
    static long end(Lesson l) {
        return l.endtime > l.starttime ? l.endtime : l.starttime + 45 * 60;
    }

    static String channel(Lesson l) {
        return "course_" + l.id;
    }

    static List<Model.Paper> papers(Store s, Lesson l) {
        List<Model.Paper> out = new ArrayList<>();
        for (String id : l.papers) {
            for (Model.Paper p : s.papers) {
                if (p.id.equals(id)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** A hex signature of the parts, keyed by the server's own base URL (stands in for a secret). */
    static String sign(Store s, String... parts) {
        return Integer.toHexString((s.baseUrl + ":" + String.join(":", parts)).hashCode());
    }

    static String score(Request r, String key, int max) throws ApiError {
        int v = r.intParam(key, -1);
        if (v < 0 || v > max) {
            throw ApiError.refuse("评分无效：" + key);
        }
        return Integer.toString(v);
    }

    static Map<String, Object> result(Lesson l, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("message", message);
        d.put("course_id", l.id);
        return d;
    }

    static Map<String, Object> user(Request r, Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (a != null) {
            m.put("userid", a.userid);
            m.put("nickname", a.nickname);
            m.put("avatar", r.absUrl(a.avatar));
        }
        return m;
    }

    static Map<String, Object> teacher(Request r, Store s, String userid) {
        Model.Teacher t = s.teacher(userid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", userid);
        if (t != null) {
            m.put("nickname", t.nickname);
            m.put("avatar", r.absUrl(t.avatar));
        }
        return m;
    }
}
