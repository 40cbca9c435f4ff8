/*
 * Bottom sheet that lets the user pick a year, month and day on three wheels and hands the choice
 * to a listener. The constructor seeds curYear, curMonth (1 to 12) and curDay. onCreate binds the
 * views and fills the wheels through initWheel, and each wheel's selection callback writes back
 * into those fields. Year and month changes reload the day wheel with a prefix of the shared days
 * list, so only dates that exist are offered. Confirm passes the current fields to the listener
 * and closes the sheet.
 */
package com.ixvatra.ljgiu.lw.view;

import tai.mengzhu.circle.util.ext.ClickGuard;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lfueneo.ghen.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends BottomPopupView {

    @BindView(R.id.btn_cancel)
    public QMUIAlphaTextView btn_cancel;
    @BindView(R.id.btn_confirm)
    public QMUIAlphaTextView btn_confirm;
    @BindView(R.id.btn_left)
    public RadioButton btn_left;
    @BindView(R.id.btn_right)
    public RadioButton btn_right;
    @BindView(R.id.wp_year)
    public WheelPicker wp_year;
    @BindView(R.id.wp_month)
    public WheelPicker wp_month;
    @BindView(R.id.wp_day)
    public WheelPicker wp_day;

    /**
     * Set through addListener; while it is null, confirm does nothing.
     */
    private TimePickerListener listener;
    public int curYear;
    public int curMonth;
    public int curDay;


    /**
     * Holds the labels "1日" to "31日", rebuilt by initWheel; the day wheel shows a prefix of it
     * sized to the chosen month.
     */
    public List<String> days = new ArrayList<>();

    public TimePickerDialog(Context context, int curYear, int curMonth, int curDay) {
        super(context);
        this.curYear = curYear;
        this.curMonth = curMonth;
        this.curDay = curDay;
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_time_picker;
    }

    public TimePickerDialog addListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding must come before the click listeners and initWheel, which all use the bound
        // fields.
        ButterKnife.bind(this);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are rebuilt only when this button is not checked at click time, and
                // the current year, month and day are kept.
                if (btn_left.isChecked()) {
                    return;
                }
                initWheel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_right.isChecked()) {
                    return;
                }
                initWheel();
            }
        });
        initWheel();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Without a listener the click is ignored and the sheet stays open.
                if (listener != null) {
                    listener.onConfirm(curYear,curMonth,curDay);
                    dismiss();
                }
            }
        });

    }

    /**
     * Calendar months are 0-based, so passing the 1-based month selects the following month, and
     * stepping back one day from its first lands on the last day of the intended one. For year
     * 2024, month 2: March 1 minus a day is February 29, giving 29.
     */
    private int getDaysOfMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.add(Calendar.DATE, -1);
        return time.get(Calendar.DATE);
    }

    private void initWheel() {
        days.clear();
        List<String> years = new ArrayList<>();
        for (int i = 1902; i <= 2037; i++) {
            years.add(i + "年");
        }
        wp_year.setData(years);
        wp_year.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Labels are parsed by dropping their one-character suffix, so "2024年" becomes
                // 2024.
                curYear = Integer.parseInt(data.toString().substring(0, data.toString().length() - 1));
                int days = getDaysOfMonth(curYear, curMonth);
                if (days != wp_day.getData().size()) {
                    wp_day.setData(TimePickerDialog.this.days.subList(0, days));
                    // Clamps the day when the new month is shorter; day 31 moving to a 30-day
                    // month becomes 30.
                    if (curDay > days) {
                        curDay = days;
                    }
                }
                // Re-selects the day by its label, since the day wheel's data may just have been
                // replaced.
                wp_day.setSelectedItemPosition(wp_day.getData().indexOf((curDay + "日").toString()));
            }
        });
        // The starting position is found by label, so a seeded year outside 1902 to 2037 gives
        // index -1.
        wp_year.setSelectedItemPosition(years.indexOf(curYear + "年"), false);

        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        wp_month.setData(months);
        wp_month.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                curMonth = Integer.parseInt(data.toString().substring(0, data.toString().length() - 1));
                int days = getDaysOfMonth(curYear, curMonth);
                if (wp_day.getData().size() != days) {
                    wp_day.setData(TimePickerDialog.this.days.subList(0, days));
                    if (curDay > days) {
                        curDay = days;
                    }
                }

                wp_day.setSelectedItemPosition(wp_day.getData().indexOf((curDay + "日").toString()));
            }
        });
        wp_month.setSelectedItemPosition(months.indexOf(curMonth + "月"), false);

        // Day labels are filled after the year and month wheels are set up but before the day
        // wheel takes its slice.
        for (int i = 1; i <= 31; i++) {
            days.add(i + "日");
        }

        wp_day.setData(days.subList(0, getDaysOfMonth(curYear, curMonth)));
        wp_day.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                curDay = Integer.parseInt(data.toString().substring(0, data.toString().length() - 1));
            }
        });
        wp_day.setSelectedItemPosition(wp_day.getData().indexOf((curDay + "日").toString()), false);
    }

    /**
     * The month arrives 1-based, matching the labels on the month wheel.
     */
    public interface TimePickerListener {
        /**
         * 选择回调
         */
        void onConfirm(int year, int month, int day);
    }
}
