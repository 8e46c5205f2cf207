/*
 * Formats and parses times with SimpleDateFormat and java.util.Formatter, and builds Chinese
 * duration and relative-time labels. Each method creates its own formatter per call, so no
 * formatter is shared. parseTime feeds formatRelativeTimeFromString, which treats a non-positive
 * result as unknown. formatRelativeTime falls back to formatDate once the gap reaches a full day.
 * All output uses the default locale and time zone.
 */
package app.util2;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Dat工具类
 */
public class TimeFormatter {
    public static volatile TimeFormatter instance = null;
    public static TimeFormatter getInstance() {
        Class lock = TimeFormatter.class;
        synchronized(TimeFormatter.class) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new TimeFormatter();
                }
            }
            return instance;
        }
    }


    /**
     * 格式化日期
     * @param time
     * @return
     */
    public String formatDate(final long  time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
        // long can be passed without building a Date first.
        return sdf.format(time);
    }

    public String getDayOfMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return sdf.format(new Date());
    }

    /**
     * 根据指定的格式进行转换
     * @param timeString
     * @param regex
     * @return
     */
    public long parseTime(final  String timeString ,   String regex ) {
        // An empty input returns the current time rather than 0, so formatRelativeTimeFromString
        // reports it as "1分钟内" instead of "未知".
        if(TextUtils.isEmpty(timeString)) {
            return System.currentTimeMillis();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(regex);
        try {
            Date date = sdf.parse(timeString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException is printed and 0 is returned, which callers such as
        // formatRelativeTimeFromString treat as an unknown time.
        return 0;
    }

    /**
     * 转换成 分钟：秒  例如  26分钟13秒
     * @param milliseconds
     * @return
     */
    public String formatDurationLong(long milliseconds) {
        // Values of zero or less, and values of a full day (86,400,000 ms) or more, return
        // "00:00", so the hour value below is always between 0 and 23.
        if(milliseconds <=0 || milliseconds>=24*60*60*1000) {
            return "00:00";
        }
        long seconds = milliseconds/1000;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int remainderSeconds = (int)(seconds % 60);
        // Example: 3,909,000 ms is 3909 s, which gives 9 s remainder, (3909 / 60) % 60 = 5 minutes
        // and 1 hour, producing "1小时05分钟09秒".
        int remainderMinutes = (int)((seconds / 60) % 60);
        int hour = (int)(seconds /3600);
        if(hour>0) {
            return mFormatter.format("%d小时%02d分钟%02d秒", hour,remainderMinutes, remainderSeconds).toString();
        }else{
            return mFormatter.format("%02d分钟%02d秒", remainderMinutes, remainderSeconds).toString();
        }
    }

    /**
     * 转换成 分：秒  如   26:00
     * @param milliseconds
     * @return
     */
    public String formatDurationColon(long milliseconds) {
        // Shares the same range rule as formatDurationLong, so anything of a full day or more also
        // shows "00:00".
        if(milliseconds <=0 || milliseconds>=24*60*60*1000) {
            return "00:00";
        }
        long seconds = milliseconds/1000;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int remainderSeconds = (int)(seconds % 60);
        int remainderMinutes = (int)((seconds / 60) % 60);
        int hour = (int)(seconds /3600);
        if(hour>0) {
            // Example: 3,909,000 ms gives "1:05:09", while 125,000 ms gives "02:05" because the
            // hour part is dropped when it is zero.
            return mFormatter.format("%d:%02d:%02d", hour,remainderMinutes, remainderSeconds).toString();
        }else{
            return mFormatter.format("%02d:%02d", remainderMinutes, remainderSeconds).toString();
        }
    }

    /**
     * 转换成分：秒  例如  26分13秒
     * @param ms
     * @return
     */
    public String formatDurationShort(long ms) {
        if(ms <=0 || ms>=24*60*60*1000) {
            return "00:00";
        }
        long seconds =ms/1000;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int remainderSeconds = (int)(seconds % 60);
        int remainderMinutes = (int)((seconds / 60) % 60);
        int hour = (int)(seconds /3600);
        // Example: 125,000 ms is 125 s, producing "02分05秒"; it differs from formatDurationLong
        // only in the minute label.
        if(hour>0) {
            return mFormatter.format("%d小时%02d分%02d秒", hour,remainderMinutes, remainderSeconds).toString();
        }else{
            return mFormatter.format("%02d分%02d秒", remainderMinutes, remainderSeconds).toString();
        }
    }

    public String formatDateString(String dateString,String format) {
        if(TextUtils.isEmpty(dateString)) {
            return "";
        }

        // How the string becomes milliseconds is decided entirely by AppUtils.parseTimeMillis;
        // this method only guards against empty input and then formats the result.
        long time = AppUtils.getInstance().parseTimeMillis(dateString);

        return formatTime( time,  format);
    }

    /**
     * 返回指定时间格式字符串  例如2012-11-22  format="yyyy-MM-dd"
     * @param time
     * @param format
     * @return
     */
    public String formatTime(long  time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    /**格式化1分钟内,n分钟前,n小时前格式,更早的返回日期
     * @param time
     * @return
     */
    public String formatRelativeTime(final long time){
        Calendar calendar = Calendar.getInstance();
        // The gap is in whole seconds, so a time in the future gives a negative interval and falls
        // into the first branch as "1分钟内".
        long inteval =(calendar.getTimeInMillis() - time)/1000 ;//总秒数
        long PERSONS_PER_MINUTE = 60; //描述多少秒一分钟

        //多少秒内
        if(inteval < PERSONS_PER_MINUTE){
            return "1分钟内";
        }

        //多少分钟内
        if( inteval/PERSONS_PER_MINUTE < 60){
            long min = inteval/PERSONS_PER_MINUTE ;
            return min + "分钟前";
        }

        //多少小时内
        if(inteval /(PERSONS_PER_MINUTE*60) <24){
            long hour = inteval/(PERSONS_PER_MINUTE*60);
            return hour + "小时前";
        }

        return  formatDate(time);

    }


    public  String formatRelativeTimeFromString(String timeStr,String timeFormat) {
        long time = parseTime( timeStr,   timeFormat);
        // Only non-positive times, such as the 0 from a failed parse, are reported as "未知"; any
        // positive value goes on to formatRelativeTime.
        if(time<=0){
            return "未知";
        }

        return  formatRelativeTime(time);

    }

}
