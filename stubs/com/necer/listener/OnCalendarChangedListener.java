// Stands in for NCalendar's com.necer.listener.OnCalendarChangedListener (com.necer.ncalendar, not served).
package com.necer.listener;

import com.necer.enumeration.DateChangeBehavior;

import org.threeten.bp.LocalDate;

public interface OnCalendarChangedListener {
    /** year and month of the page shown; localDate is the checked date, or null when none is checked. */
    void onCalendarChange(int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior);
}
