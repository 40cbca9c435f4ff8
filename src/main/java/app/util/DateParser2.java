package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers.
 */
public class DateParser2 {

    /**
     * A time in seconds as yyyy-MM-dd.
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * Reads text in one pattern and writes it in another, e.g. 2020-01-05 08:30 from
     * yyyy-MM-dd HH:mm to yyyy年MM月dd日 HH:mm gives 2020年01月05日 08:30. Text that is empty or does
     * not match gives "".
     */
    public static String convertDateFormat(String src, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(src)) return "";
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(src));
        } catch (ParseException e) {
            return "";
        }
    }

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Now in the given pattern.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Now as yyyy-MM-dd HH:mm, the form of a case's solar time.
     */
    public static String getCurrentDate() {
        return getCurrentDate("yyyy-MM-dd HH:mm");
    }

    public static String getCurrentTime() {
        return getCurrentDate("HH:mm");
    }

    public static String getCurrentYear() {
        return getCurrentDate("yyyy");
    }

    /**
     * Today as yyyy.MM.dd.
     */
    public static String getToday() {
        return getCurrentDate("yyyy.MM.dd");
    }

    /**
     * Midnight today in milliseconds.
     */
    public static long todayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Text in the pattern as a Calendar; text that does not match gives now.
     */
    public static Calendar parseCalendar(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException | NullPointerException e) {
            // now
        }
        return calendar;
    }

    public static Calendar parseCalendar(String text) {
        return parseCalendar(text, "yyyy-MM-dd HH:mm");
    }

    /**
     * The weekday of today, e.g. 星期一.
     */
    public static String getWeek() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String parseWeek(String text, String pattern) {
        return WEEKS[parseCalendar(text, pattern).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Whether a yyyy-MM-dd HH:mm time falls in the zi hour, 23:00 to 00:59, which spans two days.
     */
    public static boolean isZiHour(String solarTime) {
        int hour = parseCalendar(solarTime).get(Calendar.HOUR_OF_DAY);
        return hour == 23 || hour == 0;
    }

    /**
     * Whether text lies between from and to, all in the same pattern (compared as text).
     */
    public static boolean isBetween(String text, String from, String to) {
        return text.compareTo(from) >= 0 && text.compareTo(to) <= 0;
    }
}
