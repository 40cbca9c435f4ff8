/*
 * Holds a date and hour: the year as a string and the month, day and hour as ints. getFormatDate
 * joins them into a "year-MM-dd HH:00" string.
 */
package tai.mengzhu.circle.entity;

public final class SiZhuDateModel {
    private int day;
    private int hour;
    private int month;
    private String year = "";

    public final int getDay() {
        return day;
    }

    /**
     * Month, day and hour are zero-padded to two digits, and the minutes are always 00. For
     * example, month 3, day 7 and hour 9 give "-03-07 09:00" after the year. With every field left
     * at its default the result is "-00-00 00:00".
     */
    public final String getFormatDate() {
        return year + "-" + String.format("%02d", month) + "-"
                + String.format("%02d", day) + " "
                + String.format("%02d", hour) + ":00";
    }

    public final int getHour() {
        return hour;
    }

    public final int getMonth() {
        return month;
    }

    public final String getYear() {
        return year;
    }

    public final void setDay(int day) {
        this.day = day;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setYear(String year) {
        this.year = year;
    }
}
