package app.calendar.lunar;

/**
 * The lunar date of one solar day, as LunarConverter gives it.
 */
public class LunarData {
    public int lunarYear;
    /** Lunar month number, 1 to 12; the index into LunarCalendar.MONTH_NAMES. */
    public int monthIndex;
    public boolean isLeapMonth;
    public int dayNumber;
    public int lunarDay;
}
