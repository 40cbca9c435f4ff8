/*
 * Builds wheel-picker date labels by appending a suffix character to the day and month numbers.
 * The year is passed through TextFormatUtil.formatText with an empty second argument.
 */
package com.ixvatra.ljgiu.lw.entity;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import lib.core.app.common.util.TextFormatUtil;

public class LunarDateFormatter implements DateFormatter {
    @Override
    public String formatDay(int day) {
        return day + "日";
    }

    @Override
    public String formatMonth(int month) {
        return month + "月";
    }

    @Override
    public String formatYear(int year) {
        return TextFormatUtil.formatText(String.valueOf(year), "");
    }
}
