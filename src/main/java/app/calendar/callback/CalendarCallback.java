/*
 * Reports a calendar page change with its row index, size, both pages' dates and the change
 * behaviour.
 */
package app.calendar.callback;

import com.necer.enumeration.DateChangeBehavior;

import java.util.List;

import org.threeten.bp.LocalDate;

public interface CalendarCallback {
    void onDateRangeChanged(int rowIndex, int size, List<LocalDate> currPageDates, List<LocalDate> prevPageDates, DateChangeBehavior dateChangeBehavior);
}
