package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
}
