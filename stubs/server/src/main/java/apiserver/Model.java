// Stand-in API server for tests and runs: the data types the Store holds (seed.json maps onto Seed).
package apiserver;

import java.util.ArrayList;
import java.util.List;

/** Plain data holders. Field names follow seed.json; handlers map them to the app's beans. */
public final class Model {

    private Model() {
    }

    /** The whole of seed.json. */
    public static class Seed {
        public List<String> files = new ArrayList<>();
        public Settings settings = new Settings();
        public List<Instrument> instruments = new ArrayList<>();
        public List<InstrumentCategory> instrument_categories = new ArrayList<>();
        public List<Teacher> teachers = new ArrayList<>();
        public List<Goods> goods = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
        public PopAd pop_ads;
        public Spread spread_config;
        public List<String> hot_t_words = new ArrayList<>();
    }

    public static class Settings {
        public String review = "0";
        public String disable_invite = "0";
        public String wx_service_id = "";
        /** Yuan a teacher pays to publish one organisation course (agencyorder). */
        public String agency_fee = "30.00";
    }

    public static class Instrument {
        public String id;
        public String name;
    }

    public static class InstrumentCategory {
        public String c_id;
        public String c_name;
        public String span_weight = "4";
        public List<String> instrument_ids = new ArrayList<>();
    }

    public static class Teacher {
        public String userid;
        public String phone;
        public String nickname;
        /** File name under /files/ or a full URL. */
        public String avatar;
        public String instrument_id;
        public String college;
        public String experience;
        public String course_fee;
        public String intro;
        /** "1" teaches main lessons (and practice), "2" practice lessons only. */
        public String type = "2";
        /** "1" a famous teacher (名师). */
        public String master = "0";
        /** Star rating, e.g. "4.5". */
        public String level = "0";
        public List<String> labels = new ArrayList<>();
        /** Certificate images: file names under /files/ or full URLs. */
        public List<String> certificates = new ArrayList<>();
        /** "1" may publish organisation courses. */
        public String is_agency = "0";
        public List<Video> videos = new ArrayList<>();
        public List<Slot> free_slots = new ArrayList<>();
    }

    public static class Video {
        public String id;
        public String title;
        public String cover;
        public String url;
        /** Seconds. */
        public String duration;
        /** Coins to watch it; "0" free. */
        public String price = "0";
        /** Times it was opened (browsevclass). */
        public int browse;
    }

    /** A free weekly slot; week 1 = Monday … 7 = Sunday, times "HH:mm". */
    public static class Slot {
        public String id;
        public String week;
        public String start;
        public String end;
        /** "1" main lesson, "2" practice. */
        public String type = "1";
    }

    /**
     * A lesson slot a teacher has published (the seed's free slots, placed on their next date, and
     * what publishcourse adds): free until a student books it.
     */
    public static class Lesson {
        public String id;
        /** The teacher's userid. */
        public String teacher;
        /** Epoch seconds. */
        public long starttime;
        /** "1" main lesson, "2" practice. */
        public String type = "1";
        /** "0" free, "1" booked. */
        public String state = "0";
        /** The booking student's userid, once booked. */
        public String student = "";
        public String instrument_id;
        /** Coins the student paid for it (refunded when a live lesson is cancelled). */
        public long paid;
        /** "1" a live lesson bought on the spot (buyonlinecourse), "0" a published slot. */
        public String live = "0";
        /** Epoch seconds of the lesson's end; 0 = 45 minutes after the start. */
        public long endtime;
        /** Ids of the sheet music (Store.papers) bound to the lesson, in page order (setcoursepaper). */
        public List<String> papers = new ArrayList<>();
        /** The student's message to the teacher about the lesson (setcourserequire), and "0" until the teacher read it. */
        public String require = "";
        public String require_is_read = "1";
    }

    /** A page of sheet music a user uploaded; paper is a stored file name or a URL, sizes in pixels. */
    public static class Paper {
        public String id;
        public String userid;
        public String paper;
        public String width;
        public String height;
    }

    /**
     * What happens in a lesson's live room (RoomApi): made on the first getcoursetoken. Times are
     * epoch milliseconds, 0 = not yet.
     */
    public static class LessonRoom {
        public String lesson;
        /** RTC uids of the student's and the teacher's sub-view (second phone) cameras. */
        public int subviewStudent;
        public int subviewTeacher;
        public long teacherIn;
        public long studentIn;
        public boolean recording;
        /** How often a recording was started and stopped. */
        public int recordStarts;
        public int recordStops;
        public long finished;
        /** Sub-view QR tickets: ticket -> "1" teacher / "2" student side. */
        public java.util.Map<String, String> tickets = new java.util.LinkedHashMap<>();
        /** Tickets whose sub-view is in the room now. */
        public java.util.Set<String> subviewsInUse = new java.util.HashSet<>();
        /** Marked pages the teacher keeps for the report (settemremark), URLs. */
        public List<String> temPapers = new ArrayList<>();
        /** The teacher's practice report (remarks) and the student's rating (comment), as sent; null = none yet. */
        public java.util.Map<String, String> remark;
        public java.util.Map<String, String> comment;
    }

    /**
     * An organisation course a teacher published (publishagencycourse): listed once its fee order
     * is paid; the student comes through the teacher's share invite.
     */
    public static class AgencyCourse {
        public String id;
        public String teacher;
        /** Epoch seconds. */
        public long starttime;
        public String order_sn;
        /** The invited student's userid, once booked. */
        public String student = "";
    }

    /** A micro-lesson video a teacher uploaded (uploadvclass); status "0" in review, "1" passed. */
    public static class Upload {
        public String id;
        public String userid;
        public String title;
        public String instrument_id;
        /** Stored file names. */
        public String cover;
        public String path;
        public String intro;
        public String status = "0";
        /** Epoch seconds. */
        public long addtime;
    }

    public static class Goods {
        public String id;
        public String title;
        public String price;
        public String coin;
        public String gift_coin;
        /** "1" shows the hot badge. */
        public String is_hot = "0";
    }

    public static class Banner {
        public String img;
        public String url;
        public String width;
        public String height;
    }

    /** The pop-up ad; times "0" = every launch. Absent from the seed unless configured. */
    public static class PopAd {
        public String id;
        public String img;
        public String url;
        public String times;
        public String width;
        public String height;
    }

    /** A released app version (versioncompare offers it to older apps); down_url a stored file name or a URL. */
    public static class AppVersion {
        public String version;
        public String version_code;
        public String down_url;
        public String desp;
        public String size;
        public String compel_update = "0";
        public String wifi_auto_down = "0";
    }

    /** The splash ad; delayed_close_time in seconds. */
    public static class Spread {
        public String img;
        public String jump_url;
        public String delayed_close_time;
    }

    /** Vouchers for lessons: num lessons of one type, for one teacher or ("") any. */
    public static class Coupon {
        public String id;
        public String coupon_sn;
        /** "1" main lesson, "2" practice. */
        public String type = "2";
        public int num;
        /** A teacher's userid, or "" for any teacher. */
        public String teacher = "";
        /** Epoch seconds; 0 never expires. */
        public long expire;
        public String title = "";
        public String desp = "";
    }

    /** One line of a user's voucher history; type "1" granted, "2" used, "3" given back, "4" expired. */
    public static class CouponRecord {
        public String userid;
        public String type;
        /** The vouchers' lesson type: "1" main, "2" practice. */
        public String course_type;
        public int num;
        public String desp;
        /** Epoch seconds. */
        public long updtime;
    }

    /** A logged-in user (student or teacher); made by the login endpoints. */
    public static class Account {
        public String userid;
        public String user_token;
        public String phone;
        public String nickname;
        public String avatar;
        /** "0" student, "1" teacher (the app's req_source). */
        public String req_source;
        public String sex = "";
        public String age = "";
        public String birthday = "";
        public String city = "";
        public String instrument_id = "";
        public String experience = "";
        public String textbook = "";
        /** The invite code this user gives out, and the one they signed up with. */
        public String invite_code;
        public String rec_code = "";
        /** Magic beans (coins) and cash balance. */
        public long coins;
        public String money = "0.00";
        /** Set once a student has filled in the profile; teachers always have it. */
        public boolean profileDone;
        public String online = "0";
        public String is_agency = "0";
        /** Followed teachers' userids, newest first. */
        public List<String> follows = new ArrayList<>();
        /** Collected video ids, newest first. */
        public List<String> collects = new ArrayList<>();
        /** Bought (paid) video ids. */
        public List<String> vclasses = new ArrayList<>();
        /** Lesson vouchers (课程券). */
        public List<Coupon> coupons = new ArrayList<>();
        /** Epoch milliseconds of the last heartbeat (the call service's keep-alive). */
        public long heartbeat;
    }

    /**
     * An order: a coin recharge ("goods"), a voucher package ("coupon") or an organisation-course
     * fee ("agency"). Orders stay unpaid in a run; only a test's own Store.markPaid pays one.
     */
    public static class Order {
        public String order_sn;
        /** The paying account's userid. */
        public String userid;
        public String kind;
        /** Yuan, as text ("300.00"). */
        public String amount;
        /** Coins credited when it is paid (goods only). */
        public long coins;
        public String title;
        /** "1" Alipay, "2" WeChat, once a payment was started. */
        public String pay_way = "";
        public boolean paid;
        /** How often the app asked whether it is paid. */
        public int queries;
        /** Voucher packages: the main / practice teacher's name ("0" none) and voucher counts. */
        public String z_teacher = "0";
        public String z_num = "0";
        public String p_teacher = "0";
        public String p_num = "0";
        /** The vouchers' teachers (userids; "" any teacher), given with the paid package. */
        public String z_teacher_id = "";
        public String p_teacher_id = "";
        public String type = "1";
        public String desp = "";
    }

    /** One line of a user's coin history; coins signed (income positive). */
    public static class CoinRecord {
        public String userid;
        public String title;
        public long coins;
        /** Epoch seconds. */
        public long addtime;
    }
}
