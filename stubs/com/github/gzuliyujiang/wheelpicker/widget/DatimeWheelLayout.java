// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
// (JitPack only, not on Maven Central). A DateWheelLayout followed by hour (0-23), minute and second wheels. On the
// first and last day of the range the time wheels are limited by the range's times. Time modes: 0 and
// 2 hour-minute, 1 and 3 hour-minute-second (always 24-hour), -1 no time wheels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DatimeWheelLayout extends BaseWheelLayout {
    private final DateWheelLayout dateWheelLayout;
    private final WheelView hourWheelView;
    private final WheelView minuteWheelView;
    private final WheelView secondWheelView;
    private DatimeEntity startValue;
    private DatimeEntity endValue;
    private int selectedHour;
    private int selectedMinute;
    private int selectedSecond;
    private TimeFormatter timeFormatter;
    private boolean linking;

    public DatimeWheelLayout(Context context) {
        this(context, null);
    }

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateWheelLayout = new DateWheelLayout(context);
        addView(dateWheelLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
        hourWheelView = addWheelView();
        minuteWheelView = addWheelView();
        secondWheelView = addWheelView();
        secondWheelView.setVisibility(GONE);
        hourWheelView.setFormatter(item -> timeFormatter == null
                ? String.format("%02d", (Integer) item) : timeFormatter.formatHour((Integer) item));
        minuteWheelView.setFormatter(item -> timeFormatter == null
                ? String.format("%02d", (Integer) item) : timeFormatter.formatMinute((Integer) item));
        secondWheelView.setFormatter(item -> timeFormatter == null
                ? String.format("%02d", (Integer) item) : timeFormatter.formatSecond((Integer) item));
        TimeEntity now = TimeEntity.now();
        selectedHour = now.getHour();
        selectedMinute = now.getMinute();
        selectedSecond = now.getSecond();
        dateWheelLayout.onDateChanged = this::relinkTime;
        relinkTime();
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        List<WheelView> wheelViews = new ArrayList<>(dateWheelLayout.provideWheelViews());
        wheelViews.add(hourWheelView);
        wheelViews.add(minuteWheelView);
        wheelViews.add(secondWheelView);
        return wheelViews;
    }

    public void setDateMode(int dateMode) {
        dateWheelLayout.setDateMode(dateMode);
    }

    /**
     * Here modes 2 and 3 still fill the hour wheel with 0 to 23 and add no AM/PM wheel. In
     * AndroidPicker they are the 12-hour modes, with hours 1 to 12 and a meridiem wheel.
     */
    public void setTimeMode(int timeMode) {
        hourWheelView.setVisibility(timeMode >= 0 ? VISIBLE : GONE);
        minuteWheelView.setVisibility(timeMode >= 0 ? VISIBLE : GONE);
        secondWheelView.setVisibility(timeMode == 1 || timeMode == 3 ? VISIBLE : GONE);
    }

    public void setDateFormatter(DateFormatter dateFormatter) {
        dateWheelLayout.setDateFormatter(dateFormatter);
    }

    public void setTimeFormatter(TimeFormatter timeFormatter) {
        this.timeFormatter = timeFormatter;
        hourWheelView.requestLayout();
        hourWheelView.invalidate();
        minuteWheelView.invalidate();
        secondWheelView.invalidate();
    }

    public void setRange(DatimeEntity startValue, DatimeEntity endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        dateWheelLayout.setRange(startValue.getDate(), endValue.getDate());
    }

    public void setDefaultValue(DatimeEntity defaultValue) {
        TimeEntity time = defaultValue.getTime();
        if (time != null) {
            selectedHour = time.getHour();
            selectedMinute = time.getMinute();
            selectedSecond = time.getSecond();
        }
        if (defaultValue.getDate() != null) {
            dateWheelLayout.setDefaultValue(defaultValue.getDate());
        } else {
            relinkTime();
        }
    }

    public int getSelectedYear() {
        return dateWheelLayout.getSelectedYear();
    }

    public int getSelectedMonth() {
        return dateWheelLayout.getSelectedMonth();
    }

    public int getSelectedDay() {
        return dateWheelLayout.getSelectedDay();
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public int getSelectedSecond() {
        return selectedSecond;
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (linking) {
            return;
        }
        Integer value = view.getCurrentItem();
        if (view == hourWheelView) {
            selectedHour = value;
        } else if (view == minuteWheelView) {
            selectedMinute = value;
        } else if (view == secondWheelView) {
            selectedSecond = value;
        }
        relinkTime();
    }

    private boolean isSelectedDate(DatimeEntity bound) {
        DateEntity date = bound == null ? null : bound.getDate();
        return date != null && bound.getTime() != null && date.getYear() == getSelectedYear()
                && date.getMonth() == getSelectedMonth() && date.getDay() == getSelectedDay();
    }

    private void relinkTime() {
        linking = true;
        boolean atStart = isSelectedDate(startValue);
        boolean atEnd = isSelectedDate(endValue);
        TimeEntity start = atStart ? startValue.getTime() : null;
        TimeEntity end = atEnd ? endValue.getTime() : null;
        selectedHour = DateWheelLayout.fill(hourWheelView, atStart ? start.getHour() : 0,
                atEnd ? end.getHour() : 23, selectedHour);
        atStart = atStart && selectedHour == start.getHour();
        atEnd = atEnd && selectedHour == end.getHour();
        selectedMinute = DateWheelLayout.fill(minuteWheelView, atStart ? start.getMinute() : 0,
                atEnd ? end.getMinute() : 59, selectedMinute);
        atStart = atStart && selectedMinute == start.getMinute();
        atEnd = atEnd && selectedMinute == end.getMinute();
        selectedSecond = DateWheelLayout.fill(secondWheelView, atStart ? start.getSecond() : 0,
                atEnd ? end.getSecond() : 59, selectedSecond);
        linking = false;
    }
}
