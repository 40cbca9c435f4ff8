/*
 * Holds a Bazi chart as mutable fields for the year, month, day and hour pillars, each defaulting
 * to 0 or an empty string. Nothing is computed when a field is assigned: callers fill the fields,
 * and the two read-only properties derive their values from them on every read. lunarDateFormat
 * joins the lunar date parts into one string. siZhuLiuTongList builds one SiZhuLiuTongModel per
 * pillar, pairing its stem and branch with their remarks and a relation from
 * SiZhuLiuTongRelationsUtils.
 */
package com.ixvatra.ljgiu.lw.entity

import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils

/**
 * Bazi chart model holding the calculated fields of each pillar.
 */
class GeJuBaZiModel {
    // Meta info
    var id: Int = 0
    var sex: Int = 0
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var hour: Int = 0

    // Lunar Calendar Date
    var nongLiYear: String = ""
    var nongLiMonth: String = ""
    var nongLiDay: String = ""
    var nongLiHour: String = ""

    // Four Pillars and Heavenly Stems (天干)
    var tianGanYear: String = ""
    /**
     * The stem remarks are passed whole into siZhuLiuTongList, unlike the branch remarks, which
     * are cut to their first line.
     */
    var tianGanYearRemark: String = ""
    var tianGanMonth: String = ""
    var tianGanMonthRemark: String = ""
    var tianGanDay: String = ""
    var tianGanDayRemark: String = ""
    var tianGanHour: String = ""
    var tianGanHourRemark: String = ""

    // Bazi Details
    var baZiYear: String = ""
    var baZiMonth: String = ""
    var baZiDay: String = ""
    var baZiHour: String = ""
    var fiveElementsYear: String = ""
    var fiveElementsMonth: String = ""
    var fiveElementsDay: String = ""
    var fiveElementsHour: String = ""

    // Earthly Branches (地支)
    var diZhiYear: String = ""
    /**
     * The branch remarks may hold several lines separated by "\n"; siZhuLiuTongList keeps only the
     * text before the first newline.
     */
    var diZhiYearRemark: String = ""
    var diZhiMonth: String = ""
    var diZhiMonthRemark: String = ""
    var diZhiDay: String = ""
    var diZhiDayRemark: String = ""
    var diZhiHour: String = ""
    var diZhiHourRemark: String = ""

    // Additional computations
    var zangGanYear: String = ""
    var zangGanMonth: String = ""
    var zangGanDay: String = ""
    var zangGanHour: String = ""

    var naYinYear: String = ""
    var naYinMonth: String = ""
    var naYinDay: String = ""
    var naYinHour: String = ""

    var xunKongYear: String = ""
    var xunKongMonth: String = ""
    var xunKongDay: String = ""
    var xunKongHour: String = ""

    var xunYear: String = ""
    var xunMonth: String = ""
    var xunDay: String = ""
    var xunHour: String = ""

    var diShiYear: String = ""
    var diShiMonth: String = ""
    var diShiDay: String = ""
    var diShiHour: String = ""

    var taiYuan: String = ""
    var taiXi: String = ""
    var mingGong: String = ""
    var shenGong: String = ""
    var xiYongSheng: String = ""

    var fiveElementsJing: String = ""
    var fiveElementsMu: String = ""
    var fiveElementsShui: String = ""
    var fiveElementsHuo: String = ""
    var fiveElementsTu: String = ""

    var tonLei: String = ""
    var yiLei: String = ""
    var birthdayJiSheng: String = ""
    var daYun: String = ""
    var daYunWoman: String = ""

    var tgLiuYi: String = ""
    var dzLiuYi: String = ""

    /**
     * Year, month and day are joined with no separator and a single space goes before the hour, so
     * with every lunar field empty the result is " ".
     */
    val lunarDateFormat: String
        get() {
        return "$nongLiYear$nongLiMonth$nongLiDay $nongLiHour"
    }

    /**
     * A new list is built on each read, so changes to the fields show up the next time it is read.
     * Entries always come in year, month, day, hour order, so index 0 is the year pillar.
     */
    val siZhuLiuTongList: List<SiZhuLiuTongModel>
        get() {
        val list = mutableListOf<SiZhuLiuTongModel>()
        // split always returns at least one element, so index 0 exists: "a\nb" gives "a" and an
        // empty remark gives "".
        val yearJiChangSplit = diZhiYearRemark.split("\n")
        list.add(
            SiZhuLiuTongModel(
                tianGanYear,
                diZhiYear,
                tianGanYearRemark,
                yearJiChangSplit.getOrElse(0) { "" },
                SiZhuLiuTongRelationsUtils.getRestrictiveRelation(tianGanYear, diZhiYear)
            )
        )

        val monthJiChangSplit = diZhiMonthRemark.split("\n")
        list.add(
            SiZhuLiuTongModel(
                tianGanMonth,
                diZhiMonth,
                tianGanMonthRemark,
                monthJiChangSplit.getOrElse(0) { "" },
                SiZhuLiuTongRelationsUtils.getRestrictiveRelation(tianGanMonth, diZhiMonth)
            )
        )

        // The day pillar follows the same pattern as the year and month pillars, using its own
        // stem, branch and remarks.
        val dayJiChangSplit = diZhiDayRemark.split("\n")
        list.add(
            SiZhuLiuTongModel(
                tianGanDay,
                diZhiDay,
                tianGanDayRemark,
                dayJiChangSplit.getOrElse(0) { "" },
                SiZhuLiuTongRelationsUtils.getRestrictiveRelation(tianGanDay, diZhiDay)
            )
        )

        val hourJiChangSplit = diZhiHourRemark.split("\n")
        list.add(
            SiZhuLiuTongModel(
                tianGanHour,
                diZhiHour,
                tianGanHourRemark,
                hourJiChangSplit.getOrElse(0) { "" },
                SiZhuLiuTongRelationsUtils.getRestrictiveRelation(tianGanHour, diZhiHour)
            )
        )

        // The returned list always has exactly four entries, one per pillar, whether or not the
        // fields have been filled.
        return list
    }
}
