// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
// (JitPack only, not on Maven Central). Year, month and day wheels (Integer items) kept inside the range: changing
// the year or month rebuilds the wheels below it, keeping their values where the range allows, or
// going back to the first one when setResetWhenLinkage(true) (the default). Date modes: 0 year-month-
// day, 1 year-month, 2 month-day, -1 none. Without a range it offers this year +-100 years.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelLayout extends BaseWheelLayout {
    private final WheelView yearWheelView;
    private final WheelView monthWheelView;
    private final WheelView dayWheelView;
    private DateEntity startValue;
    private DateEntity endValue;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private DateFormatter dateFormatter;
    private boolean resetWhenLinkage = true;
    private boolean linking;
    /** Told after every change of the selected date (used by DatimeWheelLayout). */
    Runnable onDateChanged;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the three wheels are added. AndroidPicker's DateWheelLayout also shows a label view
        // beside each wheel, set through setDateLabel, and this stub has no counterpart for it.
        yearWheelView = addWheelView();
        monthWheelView = addWheelView();
        dayWheelView = addWheelView();
        yearWheelView.setFormatter(item -> dateFormatter == null
                ? String.valueOf(item) : dateFormatter.formatYear((Integer) item));
        monthWheelView.setFormatter(item -> dateFormatter == null
                ? String.format("%02d", (Integer) item) : dateFormatter.formatMonth((Integer) item));
        dayWheelView.setFormatter(item -> dateFormatter == null
                ? String.format("%02d", (Integer) item) : dateFormatter.formatDay((Integer) item));
        DateEntity today = DateEntity.target(Calendar.getInstance());
        startValue = DateEntity.target(today.getYear() - 100, 1, 1);
        endValue = DateEntity.target(today.getYear() + 100, 12, 31);
        relink(today.getYear(), today.getMonth(), today.getDay());
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(yearWheelView, monthWheelView, dayWheelView);
    }

    public void setDateMode(int dateMode) {
        yearWheelView.setVisibility(dateMode == 0 || dateMode == 1 ? VISIBLE : GONE);
        monthWheelView.setVisibility(dateMode >= 0 ? VISIBLE : GONE);
        dayWheelView.setVisibility(dateMode == 0 || dateMode == 2 ? VISIBLE : GONE);
    }

    public void setDateFormatter(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.requestLayout();
            wheelView.invalidate();
        }
    }

    /** The selected date stays where it is, moved into the new range if needed. */
    public void setRange(DateEntity startValue, DateEntity endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        relink(selectedYear, selectedMonth, selectedDay);
    }

    public void setDefaultValue(DateEntity defaultValue) {
        relink(defaultValue.getYear(), defaultValue.getMonth(), defaultValue.getDay());
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (linking) {
            return;
        }
        Integer value = view.getCurrentItem();
        if (view == yearWheelView) {
            relink(value, resetWhenLinkage ? 1 : selectedMonth, resetWhenLinkage ? 1 : selectedDay);
        } else if (view == monthWheelView) {
            relink(selectedYear, value, resetWhenLinkage ? 1 : selectedDay);
        } else if (view == dayWheelView) {
            relink(selectedYear, selectedMonth, value);
        }
    }

    private void relink(int year, int month, int day) {
        linking = true;
        int startYear = startValue.getYear();
        int endYear = Math.max(startYear, endValue.getYear());
        selectedYear = fill(yearWheelView, startYear, endYear, year);
        boolean atStart = selectedYear == startYear;
        boolean atEnd = selectedYear == endYear;
        selectedMonth = fill(monthWheelView, atStart ? startValue.getMonth() : 1,
                atEnd ? endValue.getMonth() : 12, month);
        atStart = atStart && selectedMonth == startValue.getMonth();
        atEnd = atEnd && selectedMonth == endValue.getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedDay = fill(dayWheelView, atStart ? startValue.getDay() : 1,
                atEnd ? Math.min(endValue.getDay(), lastDay) : lastDay, day);
        linking = false;
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    /** Puts min..max on the wheel, selects value (clamped) and returns it. */
    static int fill(WheelView wheelView, int min, int max, int value) {
        max = Math.max(min, max);
        value = Math.max(min, Math.min(value, max));
        List<?> old = wheelView.getData();
        if (old.size() != max - min + 1 || !Integer.valueOf(min).equals(old.get(0))) {
            List<Integer> items = new ArrayList<>();
            for (int i = min; i <= max; i++) {
                items.add(i);
            }
            wheelView.setData(items);
        }
        wheelView.setDefaultPosition(value - min);
        return value;
    }
}
