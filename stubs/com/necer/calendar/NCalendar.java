// Stands in for NCalendar's com.necer.calendar.NCalendar (com.necer.ncalendar, not served): a month calendar of
// threetenbp LocalDate cells (six weeks from Sunday) where one date can be checked by a tap or by jumpDate. A swipe
// pages to the previous or next month. Cells are drawn by the CalendarPainter the app sets, else by a plain one
// (solar day and lunar day, from lunar-java). A child declared inside it in XML is laid out below the month grid.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnClickDisableDateListener;
import com.necer.painter.CalendarPainter;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.threeten.bp.LocalDate;

import java.util.Collections;
import java.util.List;

/**
 * Always shows the full six-week month grid and never folds. MagicIndicator aside, NCalendar
 * itself collapses the month into a one-week row as the child below it is scrolled up.
 */
public class NCalendar extends LinearLayout implements ICalendar {

    private LocalDate startDate = LocalDate.of(1901, 2, 1);
    private LocalDate endDate = LocalDate.of(2099, 12, 31);
    /** The first day of the month shown. */
    private LocalDate pageMonth = LocalDate.now().withDayOfMonth(1);
    private LocalDate checkedDate;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_UNCHECKED;
    private CalendarPainter calendarPainter;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnClickDisableDateListener onClickDisableDateListener;
    private final MonthView monthView;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The mode is stored but never read. Single-date checking is the only behaviour this stub has.
     */
    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnClickDisableDateListener(OnClickDisableDateListener listener) {
        onClickDisableDateListener = listener;
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        this.calendarPainter = calendarPainter;
        notifyCalendar();
    }

    @Override
    public void notifyCalendar() {
        monthView.invalidate();
    }

    /**
     * Limits the dates that can be checked to start..end ("yyyy-MM-dd"; others are drawn disabled) and shows the month
     * of formatInitializeDate without checking it.
     */
    public void setDateInterval(String startFormatDate, String endFormatDate, String formatInitializeDate) {
        startDate = LocalDate.parse(startFormatDate);
        endDate = LocalDate.parse(endFormatDate);
        if (checkedDate != null && !isAvailable(checkedDate)) checkedDate = null;
        LocalDate initialize = LocalDate.parse(formatInitializeDate);
        if (isAvailable(initialize)) pageMonth = initialize.withDayOfMonth(1);
        notifyCalendar();
    }

    /** Checks the date ("yyyy-MM-dd") and shows its month; a date outside the interval is ignored. */
    public void jumpDate(String formatDate) {
        jump(LocalDate.parse(formatDate));
    }

    public void jumpDate(int year, int month, int day) {
        jump(LocalDate.of(year, month, day));
    }

    public void toToday() {
        jump(LocalDate.now());
    }

    private void jump(LocalDate date) {
        if (!isAvailable(date)) return;
        checkedDate = date;
        pageMonth = date.withDayOfMonth(1);
        changed(DateChangeBehavior.API);
    }

    private boolean isAvailable(LocalDate date) {
        return !date.isBefore(startDate) && !date.isAfter(endDate);
    }

    private void changed(DateChangeBehavior behavior) {
        notifyCalendar();
        if (onCalendarChangedListener == null) return;
        LocalDate shown = checkedDate != null && checkedDate.withDayOfMonth(1).equals(pageMonth) ? checkedDate : null;
        onCalendarChangedListener.onCalendarChange(pageMonth.getYear(), pageMonth.getMonthValue(), shown, behavior);
    }

    private void onClickDate(LocalDate date) {
        if (!isAvailable(date)) {
            if (onClickDisableDateListener != null) onClickDisableDateListener.onClickDisableDate(date);
            return;
        }
        boolean otherMonth = !date.withDayOfMonth(1).equals(pageMonth);
        checkedDate = date;
        pageMonth = date.withDayOfMonth(1);
        changed(otherMonth ? DateChangeBehavior.CLICK_PAGE : DateChangeBehavior.CLICK);
    }

    private void page(int months) {
        LocalDate next = pageMonth.plusMonths(months);
        if (next.isAfter(endDate) || next.plusMonths(1).minusDays(1).isBefore(startDate)) return;
        pageMonth = next;
        changed(DateChangeBehavior.PAGE);
    }

    /** The six-week grid of the month shown. */
    private class MonthView extends View {
        private final float rowHeight;
        private final RectF cell = new RectF();
        private final GestureDetector gestures;
        private final CalendarPainter defaultPainter;

        MonthView(Context context) {
            super(context);
            rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            defaultPainter = new PlainPainter(context);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int col = Math.min(6, (int) (e.getX() / (getWidth() / 7f)));
                    int row = Math.min(5, (int) (e.getY() / rowHeight));
                    onClickDate(firstCell().plusDays(row * 7L + col));
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                    page(velocityX < 0 ? 1 : -1);
                    return true;
                }
            });
        }

        private LocalDate firstCell() {
            return pageMonth.minusDays(pageMonth.getDayOfWeek().getValue() % 7);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight * 6));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            CalendarPainter painter = calendarPainter != null ? calendarPainter : defaultPainter;
            List<LocalDate> checked = checkedDate == null ? Collections.emptyList() : Collections.singletonList(checkedDate);
            LocalDate today = LocalDate.now();
            LocalDate first = firstCell();
            float cellWidth = getWidth() / 7f;
            for (int i = 0; i < 42; i++) {
                LocalDate date = first.plusDays(i);
                cell.set(i % 7 * cellWidth, i / 7 * rowHeight, (i % 7 + 1) * cellWidth, (i / 7 + 1) * rowHeight);
                if (!isAvailable(date)) painter.onDrawDisableDate(canvas, cell, date);
                else if (!date.withDayOfMonth(1).equals(pageMonth)) painter.onDrawLastOrNextMonth(canvas, cell, date, checked);
                else if (date.equals(today)) painter.onDrawToday(canvas, cell, date, checked);
                else painter.onDrawCurrentMonthOrWeek(canvas, cell, date, checked);
            }
        }
    }

    /** Solar day above the lunar day (the month name on its first day); a filled circle marks the checked date. */
    private static class PlainPainter implements CalendarPainter {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        PlainPainter(Context context) {
            density = context.getResources().getDisplayMetrics().density;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        private void draw(Canvas canvas, RectF rect, LocalDate date, List<LocalDate> checked, int color, int alpha) {
            boolean isChecked = checked.contains(date);
            if (isChecked) {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                paint.setAlpha(alpha);
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2 - 2 * density, paint);
            }
            Lunar lunar = Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth()).getLunar();
            String lunarText = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese();
            paint.setColor(isChecked ? Color.WHITE : color);
            paint.setAlpha(alpha);
            paint.setTextSize(16 * density);
            canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), rect.centerY(), paint);
            paint.setTextSize(10 * density);
            canvas.drawText(lunarText, rect.centerX(), rect.centerY() + 13 * density, paint);
        }

        @Override
        public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
            draw(canvas, rectF, localDate, checkedDateList, Color.rgb(0xE5, 0x39, 0x35), 255);
        }

        @Override
        public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
            draw(canvas, rectF, localDate, checkedDateList, Color.BLACK, 255);
        }

        @Override
        public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
            draw(canvas, rectF, localDate, checkedDateList, Color.BLACK, 90);
        }

        @Override
        public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {
            draw(canvas, rectF, localDate, Collections.emptyList(), Color.BLACK, 50);
        }
    }
}
