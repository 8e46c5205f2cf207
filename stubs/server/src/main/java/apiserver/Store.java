// Stand-in API server for tests and runs: all in-memory state of one server, seeded from seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import apiserver.Model.Account;

/**
 * Everything a server knows. Each ApiServer owns one Store; handlers run one at a time under the
 * Store's lock, so the plain collections here need no further locking.
 */
public class Store {

    public static final String SEED = "/seed.json";
    public static final String FILES_PREFIX = "/files/";

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The server's own URL, "http://localhost:<port>". */
    public final String baseUrl;

    public final Model.Settings settings;
    public final List<Model.Instrument> instruments;
    public final List<Model.InstrumentCategory> categories;
    public final List<Model.Teacher> teachers;
    public final List<Model.Goods> goods;
    public final List<Model.Banner> banners;
    public Model.PopAd popAd;
    public Model.Spread spread;
    public final List<String> hotWords;
    /** The newest released app, or null when none is newer than the one installed. */
    public Model.AppVersion appVersion;
    /** Published lesson slots, free or booked. */
    public final List<Model.Lesson> lessons = new ArrayList<>();
    /** Organisation courses of all teachers (not bookable slots: kept out of lessons). */
    public final List<Model.AgencyCourse> agencyCourses = new ArrayList<>();
    /** Micro-lesson videos the teachers uploaded, oldest first. */
    public final List<Model.Upload> uploads = new ArrayList<>();
    /** Uploaded sheet music pages of all users. */
    public final List<Model.Paper> papers = new ArrayList<>();
    /** Live rooms by lesson id. */
    public final Map<String, Model.LessonRoom> rooms = new LinkedHashMap<>();
    /** Upload tickets not used yet (uploadtoken): token to the userid it was given to. */
    public final Map<String, String> uploadTokens = new LinkedHashMap<>();
    /** Voucher history of all users, oldest first (expiries are added when read). */
    public final List<Model.CouponRecord> couponRecords = new ArrayList<>();

    /** Accounts by userid. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** SMS codes sent and not used yet, by "country-phone". */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        Model.Seed seed = readSeed();
        settings = seed.settings != null ? seed.settings : new Model.Settings();
        instruments = seed.instruments;
        categories = seed.instrument_categories;
        teachers = seed.teachers;
        goods = seed.goods;
        banners = seed.banners;
        popAd = seed.pop_ads;
        spread = seed.spread_config;
        hotWords = seed.hot_t_words;
        java.time.LocalDate today = java.time.LocalDate.now();
        for (Model.Teacher t : teachers) {
            for (Model.Slot slot : t.free_slots) {
                java.time.LocalDate day = today.plusDays(1);
                while (day.getDayOfWeek().getValue() != Integer.parseInt(slot.week)) {
                    day = day.plusDays(1);
                }
                Model.Lesson l = new Model.Lesson();
                l.id = slot.id;
                l.teacher = t.userid;
                l.instrument_id = t.instrument_id;
                l.type = slot.type;
                l.starttime = day.atTime(java.time.LocalTime.parse(slot.start)).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
                l.endtime = day.atTime(java.time.LocalTime.parse(slot.end)).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
                lessons.add(l);
            }
        }
        for (String name : seed.files) {
            putFile(name, resource("/files/" + name));
        }
    }

    private Model.Seed readSeed() {
        try (Reader in = new InputStreamReader(open(SEED), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, Model.Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open(String path) {
        InputStream in = Store.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("missing resource " + path);
        }
        return in;
    }

    private static byte[] resource(String path) {
        try (InputStream in = open(path)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new unique id (as text) for anything the server makes. */
    public String newId() {
        return Long.toString(ids.incrementAndGet());
    }

    // ---- lookups ----

    public Model.Instrument instrument(String id) {
        for (Model.Instrument i : instruments) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    public Model.Teacher teacher(String userid) {
        for (Model.Teacher t : teachers) {
            if (t.userid.equals(userid)) {
                return t;
            }
        }
        return null;
    }

    public Model.Teacher teacherByPhone(String phone) {
        for (Model.Teacher t : teachers) {
            if (phone.equals(t.phone)) {
                return t;
            }
        }
        return null;
    }

    /** The account of this phone in the student ("0") or teacher ("1") app, or null. */
    public Account accountByPhone(String phone, String source) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) && source.equals(a.req_source)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose userid and token both match, or null. */
    public Account account(String userid, String token) {
        if (userid == null || token == null || token.isEmpty()) {
            return null;
        }
        Account a = accounts.get(userid);
        return a != null && token.equals(a.user_token) ? a : null;
    }

    // ---- files ----

    /** Stores (or replaces) a file served at fileUrl(name). Names may contain '/' but no "..". */
    public void putFile(String name, byte[] bytes) {
        if (name == null || name.isEmpty() || name.startsWith("/") || name.contains("..")) {
            throw new IllegalArgumentException("bad file name: " + name);
        }
        files.put(name, bytes.clone());
    }

    /** The stored bytes, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Absolute URL of a stored file on this server's own URL. */
    public String fileUrl(String name) {
        return fileUrl(baseUrl, name);
    }

    /** Absolute URL of a stored file under the given base ("http://host:port"). */
    public static String fileUrl(String base, String name) {
        List<String> parts = new ArrayList<>();
        for (String seg : name.split("/")) {
            parts.add(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return base + FILES_PREFIX + String.join("/", parts);
    }

    // ---- wallet: orders and coins ----

    /** Orders by order_sn; nothing in a run pays one (see markPaid). */
    public final Map<String, Model.Order> orders = new LinkedHashMap<>();
    /** Coin history, oldest first. */
    public final List<Model.CoinRecord> coinRecords = new ArrayList<>();

    /** A new unpaid order of the user (kind "goods", "coupon" or "agency"). */
    public Model.Order newOrder(String kind, String userid, String amount, long coins, String title) {
        Model.Order o = new Model.Order();
        o.order_sn = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + newId();
        o.kind = kind;
        o.userid = userid;
        o.amount = amount;
        o.coins = coins;
        o.title = title;
        orders.put(o.order_sn, o);
        return o;
    }

    /** The user's order of this kind, or null. */
    public Model.Order order(String orderSn, String kind, String userid) {
        Model.Order o = orderSn == null ? null : orders.get(orderSn);
        return o != null && o.kind.equals(kind) && o.userid.equals(userid) ? o : null;
    }

    /** Adds (or with a negative delta takes) coins and writes the history line. */
    public void addCoins(Account a, long delta, String title) {
        a.coins += delta;
        Model.CoinRecord c = new Model.CoinRecord();
        c.userid = a.userid;
        c.title = title;
        c.coins = delta;
        c.addtime = System.currentTimeMillis() / 1000;
        coinRecords.add(c);
    }

    /** Writes a line of the user's voucher history (type "1" granted, "2" used, "3" given back). */
    public void couponRecord(Account a, String type, String courseType, int num, String desp) {
        Model.CouponRecord c = new Model.CouponRecord();
        c.userid = a.userid;
        c.type = type;
        c.course_type = courseType;
        c.num = num;
        c.desp = desp;
        c.updtime = System.currentTimeMillis() / 1000;
        couponRecords.add(c);
    }

    /** Gives the user vouchers (for one teacher, or "" any) and writes the history line. */
    public Model.Coupon grantCoupons(Account a, String type, int num, String teacher, String desp) {
        Model.Coupon c = new Model.Coupon();
        c.id = newId();
        c.coupon_sn = "C" + c.id;
        c.type = type;
        c.num = num;
        c.teacher = teacher;
        c.title = "1".equals(type) ? "主课课程券" : "陪练课程券";
        c.desp = desp;
        a.coupons.add(c);
        couponRecord(a, "1", type, num, desp);
        return c;
    }

    /**
     * Test hook only (no endpoint reaches it): marks the order paid, as a payment service's
     * notification would, and credits its coins or gives its vouchers.
     */
    public synchronized void markPaid(String orderSn) {
        Model.Order o = orders.get(orderSn);
        if (o == null || o.paid) {
            throw new IllegalArgumentException("no unpaid order " + orderSn);
        }
        o.paid = true;
        Account a = accounts.get(o.userid);
        if (o.coins != 0 && a != null) {
            addCoins(a, o.coins, o.title);
        }
        if ("coupon".equals(o.kind) && a != null) {
            addCoupon(a, "1", Integer.parseInt(o.z_num), o.z_teacher_id, o.desp);
            addCoupon(a, "2", Integer.parseInt(o.p_num), o.p_teacher_id, o.desp);
        }
    }

    private void addCoupon(Account a, String type, int num, String teacher, String desp) {
        if (num > 0) {
            grantCoupons(a, type, num, teacher, desp);
        }
    }
}
