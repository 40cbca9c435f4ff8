/*
 * Extends the library's three-wheel linkage layout with two extra wheels, for hour and minute,
 * that are not linked to the others. The constructor creates both through addWheelView after the
 * superclass constructor has run, and provideWheelViews returns all five, with the three inherited
 * wheels first. setData passes the provider to the linked wheels and fills the extra wheels from
 * the provider's hour and minute lists. setDefaultValue likewise sets the three linked values
 * first, then the hour and minute texts.
 */
package com.ixvatra.ljgiu.lw.view.lunarcalender;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * Five wheels: lunar year, month and day linked as in LinkageWheelLayout, then hour and minute.
 */
public class LunarCalenderWheelLayout extends LinkageWheelLayout {
    private final WheelView fourthWheelView;
    private final WheelView fifthWheelView;

    public LunarCalenderWheelLayout(Context context) {
        this(context, null);
    }

    public LunarCalenderWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fourthWheelView = addWheelView();
        fifthWheelView = addWheelView();
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(getFirstWheelView(), getSecondWheelView(), getThirdWheelView(), fourthWheelView, fifthWheelView);
    }

    public void setData(LunarCalenderProvider provider) {
        super.setData(provider);
        fourthWheelView.setData(provider.provideHourData());
        fifthWheelView.setData(provider.provideMinuteData());
    }

    /** Values are the wheel texts, e.g. "一九九九年", "正月", "初一", "9点", "5分". */
    public void setDefaultValue(String year, String month, String day, String hour, String minute) {
        setDefaultValue(year, month, day);
        fourthWheelView.setDefaultValue(hour);
        fifthWheelView.setDefaultValue(minute);
    }

    public WheelView getFourthWheelView() {
        return fourthWheelView;
    }

    public WheelView getFifthWheelView() {
        return fifthWheelView;
    }
}
