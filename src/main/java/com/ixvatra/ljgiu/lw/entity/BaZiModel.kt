/*
 * Holds one birth chart's data and is serializable. It stores the Gregorian date and time as
 * numbers plus a year string, the lunar date as strings, four text fields each for year, month,
 * day and hour, and five element scores kept as decimal strings. Read-only properties join these
 * fields into display text, and two methods turn score strings into integers scaled by 1000 so
 * they share one scale. Nothing is checked when a field is set, so the score strings must parse as
 * decimals before either method reads them.
 */
package com.ixvatra.ljgiu.lw.entity

import android.text.TextUtils
import java.io.Serializable
import java.util.Locale

/**
 * Every field is a mutable var with a default, so a new instance starts with empty strings, zero
 * numbers and "0" scores.
 */
class BaZiModel : Serializable {
    var id: String = ""
    var year: String = ""      //阳历年
    var month: Int = 0       //阳历月
    var day: Int = 0         //阳历日
    var hour: Int = 0        //小时
    var minute: Int = 0      //分钟

    var nongLiYear: String = ""   //农历年份
    var nongLiMonth: String = ""  //农历月份
    var nongLiDay: String = ""    //农历天数
    var nongLiHour: String = ""   //农历时辰

    var tianGanYear: String = ""            //天干年
    var tianGanYearRemark: String = ""      //天干年备注
    var tianGanMonth: String = ""           //天干月
    var tianGanMonthRemark: String = ""     //天干月备注
    var tianGanDay: String = ""             //天干日
    var tianGanDayRemark: String = ""       //天干日备注
    var tianGanHour: String = ""            //天干时
    var tianGanHourRemark: String = ""      //天干时备注
    var baZiYear: String = ""               //八字年
    var baZiMonth: String = ""              //八字月
    var baZiDay: String = ""                //八字日
    var baZiHour: String = ""               //八字时
    var fiveElementsYear = ""               //年柱五行
    var fiveElementsMonth = ""              //月柱五行
    var fiveElementsDay = ""                //日柱五行
    var fiveElementsHour = ""               //时柱五行
    var diZhiYear: String = ""              //地支年
    var diZhiYearRemark: String = ""        //地支年备注
    var diZhiMonth: String = ""             //地支月
    var diZhiMonthRemark: String = ""       //地支月备注
    var diZhiDay: String = ""               //地支日
    var diZhiDayRemark: String = ""         //地支日备注
    var diZhiHour: String = ""              //地支时
    var diZhiHourRemark: String = ""        //地支时备注
    var zangGanYear: String = ""            //地支年藏干
    var zangGanMonth: String = ""           //地支月藏干
    var zangGanDay: String = ""             //地支日藏干
    var zangGanHour: String = ""            //地支时藏干
    var naYinYear: String = ""              //纳音年
    var naYinMonth: String = ""             //纳音月
    var naYinDay: String = ""               //纳音日
    var naYinHour: String = ""              //纳音时
    var xunKongYear = ""                    //旬空年
    var xunKongMonth = ""                   //旬空月
    var xunKongDay = ""                     //旬空日
    var xunKongHour = ""                    //旬空时
    var xunYear: String = ""                //旬年
    var xunMonth: String = ""               //旬月
    var xunDay: String = ""                 //旬日
    var xunHour: String = ""                //旬时
    var diShiYear: String = ""              //地势年
    var diShiMonth: String = ""             //地势月
    var diShiDay: String = ""               //地势日
    var diShiHour: String = ""              //地势时
    var taiYuan: String = ""                //胎元
    var taiXi: String = ""                  //胎息
    var mingGong: String = ""               //命宫
    var shenGong: String = ""               //身宫
    var xiYongSheng: String = ""            //喜用神
    var fiveElementsJing = "0"               //金
    var fiveElementsMu = "0"                 //木
    var fiveElementsShui = "0"               //水
    var fiveElementsHuo = "0"                //火
    var fiveElementsTu = "0"                 //土
    var tonLei: String = ""                 //五行同类
    var yiLei: String = ""                  //五行异类
    var birthdayJiSheng : String  = ""       //本命吉神
    var daYun : String = ""  //大运
    var tgLiuYi: String = "" //天干流仪
    var dzLiuYi: String = "" //地支流仪

    /**
     * 格式化日期
     */
    val dateFormat: String
        get() {
        // A month of 0 means the date is unset, so "***" is returned even when year holds a value.
        return if (month == 0) {
            "***"
        } else {
            // A fixed locale keeps the output the same on every device, and %02d pads each number
            // to two digits: month 3, day 7, hour 9 and minute 5 give "03月07日 09:05".
            val format = String.format(
                Locale.CHINA,
                "%02d月%02d日 %02d:%02d",
                month,
                day,
                hour,
                minute
            )
            // Year is prepended unpadded, so "1990" gives "1990年03月07日 09:05".
            year + "年" + format
        }
    }

    val lunarDateFormat: String
        get() {
        // Only the hour is set apart by a space, and an empty part simply disappears from the
        // result.
        return nongLiYear + nongLiMonth + nongLiDay + " " + nongLiHour
    }

    /**
     * 获取五行数据中的最大值
     */
    fun getMaxValueByWuXing(): Int {
        //金木水火土
        val wuXingValues = listOf(
            fiveElementsJing.toDouble(),
            fiveElementsMu.toDouble(),
            fiveElementsShui.toDouble(),
            fiveElementsHuo.toDouble(),
            fiveElementsTu.toDouble()
        ).maxOf { it }
        // The largest score is multiplied by 1000 and truncated toward zero: 2.3456 becomes 2345.
        return (wuXingValues * 1000).toInt()
    }

    /**
     * Uses the same ×1000 scaling as getMaxValueByWuXing, so its result compares directly with
     * that maximum. An empty string counts as "0", and "1.25" gives 1250.
     */
    fun getProgressByWuXing(wuXingValue: String): Int {
        var value = "0"
        if (!TextUtils.isEmpty(wuXingValue)) {
            value = wuXingValue
        }
        return (value.toDouble() * 1000).toInt()
    }

    /**
     * 获取四柱天干
     */
    val siZhuTianGan: String
        get() {
        // Empty fields still keep their hyphens, so four empty fields give "---".
        return "$tianGanYear-$tianGanMonth-$tianGanDay-$tianGanHour"
    }

    /**
     * 获取四柱地支
     */
    val siZhuDiZhi: String
        get() {
        // Uses the same hyphen-joined layout as siZhuTianGan, and empty fields behave the same
        // way.
        return "$diZhiYear-$diZhiMonth-$diZhiDay-$diZhiHour"
    }

}
