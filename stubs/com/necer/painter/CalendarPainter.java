// Stands in for NCalendar's com.necer.painter.CalendarPainter (com.necer.ncalendar, not served): draws one day cell.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.threeten.bp.LocalDate;

import java.util.List;

public interface CalendarPainter {
    void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    /** A date outside the interval set with setDateInterval. */
    void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate);
}
