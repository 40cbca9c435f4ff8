package app.calendar.lunar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Solar to lunar conversion, done by lunar-java.
 */
public class LunarConverter {

    public static LunarData toLunarData(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        LunarData data = new LunarData();
        data.lunarYear = lunar.getYear();
        // lunar-java gives a leap month as a negative number.
        data.monthIndex = Math.abs(lunar.getMonth());
        data.isLeapMonth = lunar.getMonth() < 0;
        data.dayNumber = lunar.getDay();
        data.lunarDay = lunar.getDay();
        return data;
    }
}
