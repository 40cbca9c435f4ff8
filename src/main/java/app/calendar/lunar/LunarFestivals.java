package app.calendar.lunar;

/**
 * The festivals of one day, as a LunarCalendar holds them.
 */
public class LunarFestivals {
}
