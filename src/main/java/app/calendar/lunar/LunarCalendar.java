/*
 * Wraps one date's year, month and day with display state (today, weekend, solar term, festivals)
 * that callers set through the setters. The lunar fields come from LunarConverter.toLunarData,
 * which runs lazily on first use and is then cached in lunarData. The label getters call
 * checkCalendar first, then format the cached values with ChineseNumerals or MONTH_NAMES.
 * Instances come from the constructor or through of(), which hands creation to the holder's
 * helper.
 */
package app.calendar.lunar;

import app.calendar.lunar.numeral.ChineseNumerals;

public class LunarCalendar {



    @Override
    public String toString() {
        // Reads fields only and leaves lunarData out, so printing never starts the lunar
        // conversion.
        return "LunarCalendar{" +
                "isToday=" + this.isToday +
                ", isWeekend=" + this.isWeekend +
                ", solarTerm='" + this.solarTerm + '\'' +
                ", festivals=" + this.festivals +
                ", year=" + this.year +
                ", month=" + this.month +
                ", day=" + this.day +
                '}';
    }

    public int year;
    public int month;
    public int day;

    public boolean isToday;
    public boolean isWeekend;
    public String solarTerm;
    public LunarFestivals festivals;

    /**
     * Filled once from year, month and day on first access; nothing shown clears it, so later
     * changes to those public fields are not reflected.
     */
    public LunarData lunarData;

    public LunarCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public LunarData getCalendarData() {
        if (lunarData == null)
            lunarData = LunarConverter.toLunarData(year, month, day);
        return lunarData;
    }

    public String getDayLabel() {
        checkCalendar();
        // dayNumber becomes its digit chars, e.g. 15 gives '1','5', which getLunarDay renders as
        // 十五.
        String temp = String.valueOf(lunarData.dayNumber);
        return ChineseNumerals.getLunarDay(temp.toCharArray());
    }

    public int getDay() {
        return day;
    }

    public String getMonthName() {
        checkCalendar();
        // monthIndex indexes the table directly: 1 gives 正, 11 gives 冬, 12 gives 腊.
        return MONTH_NAMES[lunarData.monthIndex];
    }

    /**
     * The lunar year spelt digit by digit, e.g. 2024 gives 二零二四.
     */
    public String getLunarYear() {
        checkCalendar();
        return ChineseNumerals.toChinese(lunarData.lunarYear);
    }

    /**
     * The month name with 闰 before a leap month, e.g. 闰二.
     */
    public String getMonthText() {
        checkCalendar();
        return lunarData.isLeapMonth ? "闰" + getMonthName() : getMonthName();
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getDayText() {
        checkCalendar();
        // Spells lunarDay digit by digit, e.g. 15 gives 一五, unlike the traditional form from
        // getDayLabel.
        return ChineseNumerals.toChinese(lunarData.lunarDay);
    }

    /**
     * Final, so no subclass can skip loading the data that every label getter reads right after
     * this call.
     */
    public final void checkCalendar() {
        if (lunarData == null)
            lunarData = getCalendarData();
    }

    public static LunarCalendar of(int year, int month, int dayOfMonth) {
        // Uses the helper from CalendarHelperHolder rather than calling the constructor directly.
        return CalendarHelperHolder.getCalendarHelper().createCalendar(year, month, dayOfMonth);
    }

    /**
     * Index 0 is padding so lunar month numbers 1 to 12 map straight to their names.
     */
    public static final String[] MONTH_NAMES = {
            "零", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"
    };

    public void setFestivals(LunarFestivals festivals) {
        this.festivals = festivals;
    }

    public void setWeekend(boolean weekend) {
        isWeekend = weekend;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }
}
