// Stands in for NCalendar's com.necer.calendar.ICalendar (com.necer.ncalendar, not served): what a painter may ask
// of the calendar it draws for.
package com.necer.calendar;

public interface ICalendar {
    /** Redraws every cell, e.g. after the painter's own data changed. */
    void notifyCalendar();
}
