// Stands in for NCalendar's com.necer.listener.OnClickDisableDateListener (com.necer.ncalendar, not served).
package com.necer.listener;

import org.threeten.bp.LocalDate;

public interface OnClickDisableDateListener {
    /** A date outside the interval set with setDateInterval was tapped. */
    void onClickDisableDate(LocalDate localDate);
}
