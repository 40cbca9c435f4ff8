/*
 * One CalendarHelper, made when the class loads, is shared by every caller; each createCalendar
 * call builds a new LunarCalendar for the given date.
 */
package app.calendar.lunar;

/**
 * Hands out the helper that creates LunarCalendar instances.
 */
public class CalendarHelperHolder {

    private static final CalendarHelper calendarHelper = new CalendarHelper();

    public static CalendarHelper getCalendarHelper() {
        return calendarHelper;
    }

    public static class CalendarHelper {
        public LunarCalendar createCalendar(int year, int month, int day) {
            return new LunarCalendar(year, month, day);
        }
    }
}
