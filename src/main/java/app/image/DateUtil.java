/*
 * Date helpers that turn today's date plus a day offset into formatted pieces and build display
 * lists from them: upcoming-day schedule items, week entries, instrument day choices and hourly
 * publish slots. Most list builders call getDateParts or getDatePartsAt once per offset and copy
 * the returned strings into beans. buildPublishList takes week entries, expands each day into
 * hourly slots through buildDayPublishes, matches existing courses by start time, then regroups
 * slots by hour through filterByHour. The class keeps no date state; each call reads the current
 * clock, so results depend on when and in which time zone they run.
 */
package app.image;

import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;

import app.util2.AppUtils;
import app.util2.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DateUtil{

    /**
     * Shared instance, created lazily by getInstance; the class itself holds no other state, so
     * every caller gets the same stateless helper.
     */
    public volatile static DateUtil instance;

    /**
     * Creates the instance on first call while holding the class lock, so concurrent first callers
     * cannot each build their own.
     */
    public static DateUtil getInstance() {
        synchronized (DateUtil.class) {
            synchronized (DateUtil.class) {
                if (instance == null) {
                    instance = new DateUtil();
                }
            }
        }
        return instance;
    }

    public final static String TAG = "DateUtil";

    /**
     * Returns index 0 of getDateParts, the full yyyy-MM-dd date for today plus afterDay days; any
     * runtime failure falls back to a fixed default string instead of propagating.
     */
    public String getDateString(int afterDay) {
        String dateStr;
        try {
            String[] strings = getDateParts(afterDay);
            dateStr = strings[0];
        }catch (RuntimeException e){
            e.printStackTrace();
            dateStr = "2019-01-01";
        }
        return dateStr;
    }


    /**
     * Returns the two-digit day of month (index 2 of getDateParts), or "01" if building the parts
     * throws.
     */
    public String getDay(int afterDay)  {
        String day;
        try {
            String[] strings = getDateParts(afterDay);
            day = strings[2];
        }catch (RuntimeException e){
            e.printStackTrace();
            day = "01";
        }
        return day;
    }


    /**
     * Joins month and day as MM/dd, so for day 5 of month 3 it gives "03/05"; falls back to
     * "01/01" on a runtime failure.
     */
    public String getMonthDay(int afterDay){
        String dateStr;
        try {
            String[] strings = getDateParts(afterDay);
            dateStr = strings[1] + "/" + strings[2];
        }catch (RuntimeException e){
            e.printStackTrace();
            dateStr = "01/01";
        }
        return dateStr;
    }


    /**
     * Parses the yyyy-MM-dd part back with the same pattern, which drops the time of day, so the
     * result is local midnight of the target day in milliseconds; a parse failure yields 0.
     */
    public long getDayMillis(int afterDay) {
        String[] dayFormat = (getDateParts(afterDay));
        Logger.debug(TAG, "dayFormat:"+dayFormat.toString());
        // Logs each of the four parts by index for debugging only; nothing here changes the
        // result.
        for (int i = 0; i < dayFormat.length; i++) {
            Logger.debug(TAG, "INDEX:"+i+"CONTENT:"+dayFormat[i]);
        }
        long time;
        String day = dayFormat[0];
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            time = dataFormat.parse(day).getTime();
        } catch (ParseException e) {
            time = 0;
            e.printStackTrace();
        }
        return time;
    }



    /**
     * SimpleDateFormat keeps mutable state and is not safe to share across threads, which is why
     * each method here builds its own formatter.
     */
    public String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public String getYearMonth() {
        // The CJK characters are not pattern letters, so SimpleDateFormat copies them unchanged
        // between the year and month digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(new Date());
    }

    /**
     * Returns a four-element array: [0] yyyy-MM-dd, [1] MM, [2] dd, [3] the target instant in
     * milliseconds passed through AppUtils.longToString. Callers rely on this index order, and
     * callers read index 3 back with stringToLong.
     */
    public String[] getDateParts(int afterday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("dd");
        SimpleDateFormat format3 = new SimpleDateFormat("MM");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to Calendar.DATE carries over month and year boundaries: on the last day of a
        // 30-day month, afterday 1 gives month + 1 and day "01". Negative offsets go backward. The
        // time of day stays that of now.
        calendar.add(Calendar.DATE, afterday);
        Date date1 = calendar.getTime();
        return new String[]{format.format(date1), format3.format(date1), format2.format(date1),
                AppUtils.getInstance().longToString(date1.getTime())};

    }

    /**
     * Same layout as getDateParts, except index 0 uses the compact yyyyMMdd form expected by
     * getWeekDayCompact and getInstrumentInfos.
     */
    public String[] getDatePartsAt(int afterday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat format2 = new SimpleDateFormat("dd");
        SimpleDateFormat format3 = new SimpleDateFormat("MM");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, afterday);
        Date date1 = calendar.getTime();
        return new String[]{format.format(date1), format3.format(date1), format2.format(date1),
                AppUtils.getInstance().longToString(date1.getTime())};

    }

    /**
     * Returns the number of days in the current month by using the last day of that month.
     */
    public int getDaysInMonth(){
        Calendar aCalendar = Calendar.getInstance();
        // Setting the day to 1 and then rolling back one day wraps within the same month instead
        // of moving to the previous one. In a 30-day month, rolling from day 1 lands on day 30, so
        // 30 is returned.
        aCalendar.set(Calendar.DATE, 1);
        aCalendar.roll(Calendar.DATE, -1);
        int maxDate = aCalendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Builds eight items, today through today + 7, in that order. Each gets MM/dd, the day, a
     * one-character Chinese weekday and the day's millisecond instant, with the course count
     * preset to "0".
     */
    public List<DateSchooItem> getScheduleDays(){

        String[] today = getDateParts(0);
        String[] thatDay1 = getDateParts(1);
        String[] thatDay2 = getDateParts(2);
        String[] thatDay3 = getDateParts(3);
        String[] thatDay4 = getDateParts(4);
        String[] thatDay5 = getDateParts(5);
        String[] thatDay6 = getDateParts(6);
        String[] thatDay7 = getDateParts(7);

        //当前月份的总天数
        int totalDay = getDaysInMonth();

        Logger.debug(TAG, "今天是：" + today[0] + "," + getWeekDay(today[0]) + ",本月总计："+totalDay+"天");

        List<DateSchooItem> dates = new ArrayList<>();
        DateSchooItem dateInfo0 = new DateSchooItem();
        dateInfo0.setMonthDay(today[1] + "/" + today[2]);
        dateInfo0.setDay(today[2]);
        // Index 3 is turned back into milliseconds so getChineseWeekday can compute the weekday
        // from the same instant that is stored as date_time.
        dateInfo0.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(today[3]))));
        dateInfo0.setCourse_num("0");
        dateInfo0.setDate_time(AppUtils.getInstance().stringToLong(today[3]));
        dates.add(dateInfo0);

        DateSchooItem dateInfo1 = new DateSchooItem();
        dateInfo1.setMonthDay(thatDay1[1] + "/" + thatDay1[2]);
        dateInfo1.setDay(thatDay1[2]);
        dateInfo1.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay1[3]))));
        dateInfo1.setCourse_num("0");
        dateInfo1.setDate_time(AppUtils.getInstance().stringToLong(thatDay1[3]));
        dates.add(dateInfo1);

        DateSchooItem dateInfo2 = new DateSchooItem();
        dateInfo2.setMonthDay(thatDay2[1] + "/" + thatDay2[2]);
        dateInfo2.setDay(thatDay2[2]);
        dateInfo2.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay2[3]))));
        dateInfo2.setCourse_num("0");
        dateInfo2.setDate_time(AppUtils.getInstance().stringToLong(thatDay2[3]));
        dates.add(dateInfo2);

        DateSchooItem dateInfo3 = new DateSchooItem();
        dateInfo3.setMonthDay(thatDay3[1] + "/" + thatDay3[2]);
        dateInfo3.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay3[3]))));
        dateInfo3.setDay(thatDay3[2]);
        dateInfo3.setCourse_num("0");
        dateInfo3.setDate_time(AppUtils.getInstance().stringToLong(thatDay3[3]));
        dates.add(dateInfo3);

        DateSchooItem dateInfo4 = new DateSchooItem();
        dateInfo4.setMonthDay(thatDay4[1] + "/" + thatDay4[2]);
        dateInfo4.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay4[3]))));
        dateInfo4.setDay(thatDay4[2]);
        dateInfo4.setCourse_num("0");
        dateInfo4.setDate_time(AppUtils.getInstance().stringToLong(thatDay4[3]));
        dates.add(dateInfo4);

        DateSchooItem dateInfo5 = new DateSchooItem();
        dateInfo5.setMonthDay(thatDay5[1] + "/" + thatDay5[2]);
        dateInfo5.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay5[3]))));
        dateInfo5.setDay(thatDay5[2]);
        dateInfo5.setCourse_num("0");
        dateInfo5.setDate_time(AppUtils.getInstance().stringToLong(thatDay5[3]));
        dates.add(dateInfo5);

        DateSchooItem dateInfo6 = new DateSchooItem();
        dateInfo6.setMonthDay(thatDay6[1] + "/" + thatDay6[2]);
        dateInfo6.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay6[3]))));
        dateInfo6.setDay(thatDay6[2]);
        dateInfo6.setCourse_num("0");
        dateInfo6.setDate_time(AppUtils.getInstance().stringToLong(thatDay6[3]));
        dates.add(dateInfo6);

        DateSchooItem dateInfo7 = new DateSchooItem();
        dateInfo7.setMonthDay(thatDay7[1] + "/" + thatDay7[2]);
        dateInfo7.setWeek(getChineseWeekday(new Date(AppUtils.getInstance().stringToLong(thatDay7[3]))));
        dateInfo7.setDay(thatDay7[2]);
        dateInfo7.setCourse_num("0");
        dateInfo7.setDate_time(AppUtils.getInstance().stringToLong(thatDay7[3]));
        dates.add(dateInfo7);

        return dates;

    }

    /**
     * Builds seven week entries, today through today + 6. The date field holds yyyy-MM-dd, which
     * buildDayPublishes later parses with that exact pattern, so the format of index 0 must not
     * change.
     */
    public List<WeekInfo> getWeekInfos() {

        String[] today = getDateParts(0);
        String[] thatDay1 = getDateParts(1);
        String[] thatDay2 = getDateParts(2);
        String[] thatDay3 = getDateParts(3);
        String[] thatDay4 = getDateParts(4);
        String[] thatDay5 = getDateParts(5);
        String[] thatDay6 = getDateParts(6);

        //当前月份的总天数
        int totalDay = getDaysInMonth();

        Logger.debug(TAG, "今天是：" + today[0] + "," + getWeekDay(today[0]) + ",本月总计："+totalDay+"天");

        List<WeekInfo> weekInfos = new ArrayList<>();
        WeekInfo weekInfo1 = new WeekInfo();
        weekInfo1.setDate(today[0]);
        weekInfo1.setMoon(today[1]);
        // getWeekDay returns the locale's short weekday name from the "E" pattern, or "-1" if the
        // date cannot be parsed.
        weekInfo1.setWeek(getWeekDay(today[0]));
        weekInfo1.setDay(today[2]);
        weekInfo1.setDate_time(AppUtils.getInstance().stringToLong(today[3]));
        weekInfos.add(weekInfo1);

        WeekInfo weekInfo2 = new WeekInfo();
        weekInfo2.setDate(thatDay1[0]);
        weekInfo2.setMoon(thatDay1[1]);
        weekInfo2.setWeek(getWeekDay(thatDay1[0]));
        weekInfo2.setDay(thatDay1[2]);
        weekInfo2.setDate_time(AppUtils.getInstance().stringToLong(thatDay1[3]));
        weekInfos.add(weekInfo2);

        WeekInfo weekInfo3 = new WeekInfo();
        weekInfo3.setDate(thatDay2[0]);
        weekInfo3.setMoon(thatDay2[1]);
        weekInfo3.setWeek(getWeekDay(thatDay2[0]));
        weekInfo3.setDay(thatDay2[2]);
        weekInfo3.setDate_time(AppUtils.getInstance().stringToLong(thatDay2[3]));
        weekInfos.add(weekInfo3);

        WeekInfo weekInfo4 = new WeekInfo();
        weekInfo4.setDate(thatDay3[0]);
        weekInfo4.setMoon(thatDay3[1]);
        weekInfo4.setWeek(getWeekDay(thatDay3[0]));
        weekInfo4.setDay(thatDay3[2]);
        weekInfo4.setDate_time(AppUtils.getInstance().stringToLong(thatDay3[3]));
        weekInfos.add(weekInfo4);

        WeekInfo weekInfo5 = new WeekInfo();
        weekInfo5.setDate(thatDay4[0]);
        weekInfo5.setMoon(thatDay4[1]);
        weekInfo5.setWeek(getWeekDay(thatDay4[0]));
        weekInfo5.setDay(thatDay4[2]);
        weekInfo5.setDate_time(AppUtils.getInstance().stringToLong(thatDay4[3]));
        weekInfos.add(weekInfo5);

        WeekInfo weekInfo6 = new WeekInfo();
        weekInfo6.setDate(thatDay5[0]);
        weekInfo6.setMoon(thatDay5[1]);
        weekInfo6.setWeek(getWeekDay(thatDay5[0]));
        weekInfo6.setDay(thatDay5[2]);
        weekInfo6.setDate_time(AppUtils.getInstance().stringToLong(thatDay5[3]));
        weekInfos.add(weekInfo6);

        WeekInfo weekInfo7 = new WeekInfo();
        weekInfo7.setDate(thatDay6[0]);
        weekInfo7.setMoon(thatDay6[1]);
        weekInfo7.setWeek(getWeekDay(thatDay6[0]));
        weekInfo7.setDay(thatDay6[2]);
        weekInfo7.setDate_time(AppUtils.getInstance().stringToLong(thatDay6[3]));
        weekInfos.add(weekInfo7);

        return weekInfos;

    }



    /**
     * Builds seven instrument choices, today through today + 6, using the compact yyyyMMdd date
     * parts.
     */
    public List<InstrumentInfo> getInstrumentInfos() {

        String[] today = getDatePartsAt(0);
        String[] thatDay1 = getDatePartsAt(1);
        String[] thatDay2 = getDatePartsAt(2);
        String[] thatDay3 = getDatePartsAt(3);
        String[] thatDay4 = getDatePartsAt(4);
        String[] thatDay5 = getDatePartsAt(5);
        String[] thatDay6 = getDatePartsAt(6);

        //当前月份的总天数
        int totalDay = getDaysInMonth();

        // The yyyy-MM-dd parser in getWeekDay cannot read the compact yyyyMMdd string, so the
        // weekday in this log line may show "-1"; only the log is affected.
        Logger.debug(TAG, "今天是：" + today[0] + "," + getWeekDay(today[0]) + ",本月总计："+totalDay+"天");

        List<InstrumentInfo> weekInfos = new ArrayList<>();




        for(int i=0;i<today.length;i++){
            Logger.debug(TAG, "getTodayForRemoteWeeksToMicro-->" +today[i] + "\n");
        }

        InstrumentInfo instrumentInfo1 = new InstrumentInfo();
        // The name is the weekday followed by MM/dd; for a compact date such as a Monday on day 5
        // of month 3, the name is that weekday label plus "03/05". The time holds the compact date
        // string.
        instrumentInfo1.setName(getWeekDayCompact(today[0])+today[1] + "/" + today[2]);
        instrumentInfo1.setTime(today[0]);
        weekInfos.add(instrumentInfo1);

        InstrumentInfo instrumentInfo2 = new InstrumentInfo();
        instrumentInfo2.setName(getWeekDayCompact(thatDay1[0])+thatDay1[1] + "/" + thatDay1[2]);
        instrumentInfo2.setTime(thatDay1[0]);
        weekInfos.add(instrumentInfo2);

        InstrumentInfo instrumentInfo3 = new InstrumentInfo();
        instrumentInfo3.setName(getWeekDayCompact(thatDay2[0])+thatDay2[1] + "/" + thatDay2[2]);
        instrumentInfo3.setTime(thatDay2[0]);
        weekInfos.add(instrumentInfo3);

        InstrumentInfo instrumentInfo4 = new InstrumentInfo();
        instrumentInfo4.setName(getWeekDayCompact(thatDay3[0])+thatDay3[1] + "/" + thatDay3[2]);
        instrumentInfo4.setTime(thatDay3[0]);
        weekInfos.add(instrumentInfo4);

        InstrumentInfo instrumentInfo5 = new InstrumentInfo();
        instrumentInfo5.setName(getWeekDayCompact(thatDay4[0])+thatDay4[1] + "/" + thatDay4[2]);
        instrumentInfo5.setTime(thatDay4[0]);
        weekInfos.add(instrumentInfo5);

        InstrumentInfo instrumentInfo6 = new InstrumentInfo();
        instrumentInfo6.setName(getWeekDayCompact(thatDay5[0])+thatDay5[1] + "/" + thatDay5[2]);
        instrumentInfo6.setTime(thatDay5[0]);
        weekInfos.add(instrumentInfo6);

        InstrumentInfo instrumentInfo7 = new InstrumentInfo();
        instrumentInfo7.setName(getWeekDayCompact(thatDay6[0])+thatDay6[1] + "/" + thatDay6[2]);
        instrumentInfo7.setTime(thatDay6[0]);
        weekInfos.add(instrumentInfo7);



        return weekInfos;

    }



    /**
     * 按整点时段排列的发布列表
     * @param courseInfos 已有课程
     * @param weekInfos 日期列表
     * @return 按时段排好的列表
     */

    public List<PublishInto> buildPublishList(List<CourseInfo> courseInfos, List<WeekInfo> weekInfos) {
        // First pass: each week entry contributes 18 hourly slots, so seven days give 126 slots,
        // grouped by day.
        List<PublishInto> publishIntos = new ArrayList<>();
        for (int k = 0; k < weekInfos.size(); k++) {
            publishIntos.addAll(buildDayPublishes(weekInfos.get(k), courseInfos));
        }
        //再按照时间筛选排序
        List<String> hours = new ArrayList<>();
        // Builds the 18 labels "6:00" through "23:00" without zero padding, so they compare equal
        // to the slot names set in buildDayPublishes.
        int hour = 6;
        for (int i = 0; i < 18; i++) {
            hours.add(hour++ + ":00");
        }
        List<PublishInto> temp;
        List<PublishInto> targetPublishs = new ArrayList<>();
        // Second pass reorders by hour. All days' 6:00 slots come first, in week entry order, then
        // all 7:00 slots, and so on. The total count is unchanged because every slot name is one
        // of these labels.
        for (String hourStr : hours) {
            temp = filterByHour(hourStr, publishIntos);
            targetPublishs.addAll(temp);
        }
        return targetPublishs;
    }


    /**
     * Returns, in original order, every slot whose name equals the label exactly; a null or empty
     * list gives an empty result.
     */
    private List<PublishInto> filterByHour(String time, List<PublishInto> orignal) {
        List<PublishInto> sames = new ArrayList<>();
        if (orignal != null && orignal.size() > 0) {
            PublishInto temp = null;
            for (int i = 0; i < orignal.size(); i++) {
                temp = orignal.get(i);
                if (temp.getName().equals(time)) {
                    sames.add(temp);
                }
            }
        }
        return sames;
    }


    /**
     * Creates 18 slots for one day, hours 6 through 23, each copying the day's date, day, month
     * and weekday.
     */
    private List<PublishInto> buildDayPublishes(WeekInfo weekInfo, List<CourseInfo> courseInfos) {
        List<PublishInto> intos = new ArrayList<>();
        PublishInto info = null;
        int hour = 6;
        for (int i = 0; i < 18; i++) {
            info = new PublishInto();
            info.setDate(weekInfo.getDate());
            info.setDay(weekInfo.getDay());
            info.setMoon(weekInfo.getMoon());
            info.setWeek(weekInfo.getWeek());
            //时间 6点到23点，每小时一个
            info.setName(hour++ + ":00");
            // Pads "6:00" to "06:00" so that date + " 06:00:00" has the shape required by the
            // yyyy-MM-dd HH:mm:ss parse on the next line. If the parse fails, the start time
            // becomes 0.
            String hourStr = padHourLabel(info.getName());
            long time = DateUtil.getInstance().parseToMillis(weekInfo.getDate() + " " + hourStr + ":00", "yyyy-MM-dd HH:mm:ss");
            info.setStart_time(time);
            // The end time is 59 minutes after the start: 60 * 59 * 1000 = 3,540,000 ms.
            info.setEnd_time(time + 60 * 59 * 1000);
            // A null course list is allowed and leaves every slot without a course or type.
            if (courseInfos != null) {
                //取开始时间相同的第一个课程
                for (CourseInfo courseInfo : courseInfos) {
                    // Appending "000" scales the course start time by 1000 before comparing it
                    // with the slot's millisecond start. Only an exact match on the hour fills the
                    // slot, and break keeps the first matching course in list order.
                    if (time == AppUtils.getInstance().stringToLong(courseInfo.getStarttime() + "000")) {
                        info.setCourseInfo(courseInfo);
                        info.setType(courseInfo.getType());
                        break;
                    }
                }
            }
            intos.add(info);
        }
        return intos;
    }



    /**
     * 时间长度问题；
     *
     * @param hour 15:12 （长度有 5 的时候，长度没有 5 的时候）;
     * @return 补齐为 5 位的时间
     */
    private String padHourLabel(String hour) {
        // Adds a single leading zero only when the label is shorter than five characters: "9:00"
        // becomes "09:00", while "15:00" is returned as is.
        if (hour.length() < 5) {
            hour = "0" + hour;
        }
        return hour;
    }

    public String getChineseWeekday(Date date) {
        String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes weekDays
        // from "日" at 0 through "六" at 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }


    /**
     * 时间字符串转换为时间戳；
     *
     * @param data 时间字符串
     * @param format 时间格式
     * @return 时间戳，解析失败为 0
     */
    public long parseToMillis(String data, String format) {
        long time;
        SimpleDateFormat dataFormat = new SimpleDateFormat(format);
        try {
            time = dataFormat.parse(data).getTime();
        } catch (ParseException e) {
            time = 0;
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Returns today's day of month as two digits, for example "07".
     */
    public String getTodayDay() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        String time = format.format(new Date());
        return time;
    }


    /**
     * Expects yyyy-MM-dd input; reformatting the parsed date with "E" yields the short weekday
     * name in the default locale. Any failure, including unparseable text, returns "-1" rather
     * than throwing.
     */
    public String getWeekDay(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dayString = null;
        Date d;
        try {
            d = sdf.parse(date);
            sdf = new SimpleDateFormat("E");
            dayString = sdf.format(d);
        } catch (Exception e) {
            System.out.println("错误!");
            dayString = "-1";
        }
        return dayString;   //得到星期  周日  周一。。。
    }

    /**
     * Same as getWeekDay but parses the compact yyyyMMdd form produced by getDatePartsAt.
     */
    public String getWeekDayCompact(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dayString = null;
        Date d;
        try {
            d = sdf.parse(date);
            sdf = new SimpleDateFormat("E");
            dayString = sdf.format(d);
        } catch (Exception e) {
            System.out.println("错误!");
            dayString = "-1";
        }
        return dayString;   //得到星期  周日  周一。。。
    }

    /**
     * 同 getScheduleDays
     */
    public List<DateSchooItem> getDateSchoolItems() {
        // Delegates directly, so it returns the same eight items starting from today.
        return getScheduleDays();
    }

    /**
     * 同 buildPublishList
     */
    public List<PublishInto> getPublishInfos(List<CourseInfo> courseInfos, List<WeekInfo> weekInfos) {
        // Delegates directly; argument order is courses first, then week entries, as in
        // buildPublishList.
        return buildPublishList(courseInfos, weekInfos);
    }
}
