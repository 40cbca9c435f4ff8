/*
 * Holds one record pairing a left and a right person, each with case id, name, sex, date and time
 * parts, nongLi parts and solar time. Every field starts as an empty string or zero rather than
 * null.
 */
package com.ixvatra.ljgiu.lw.entity

class SynastryChartListModel() {

    var id:Long = 0
    var sexLeft:Int = 0
    var sexRight:Int = 0

    var appid:String = ""
    var userId:String = ""
    var userCaseIdLeft:String = ""
    var userCaseIdRight:String = ""
    var userCaseNameLeft:String = ""
    var userCaseNameRight:String = ""
    var yearLeft:String = ""
    var monthLeft:String = ""
    var dayLeft:String = ""
    var hourLeft:String = ""
    var nongLiYearLeft:String = ""
    var nongLiMonthLeft:String = ""
    var nongLiDayLeft:String = ""
    var nongLiHourLeft:String = ""
    var yearRight:String = ""
    var monthRight:String = ""
    var dayRight:String = ""
    var hourRight:String = ""
    var nongLiYearRight:String = ""
    var nongLiMonthRight:String = ""
    var nongLiDayRight:String = ""
    var nongLiHourRight:String = ""
    var solarTimeLeft:String = ""
    var solarTimeRight:String = ""
    var minuteLeft:String = ""
    var minuteRight:String = ""
    var createTime:String = ""


    /**
     * Joins the left nongLi year, month and day with no separator, then two spaces and the hour.
     * If all four are empty, the result is just the two spaces.
     */
    val lunarDateLeftFormat: String
        get() {
        return nongLiYearLeft+nongLiMonthLeft+nongLiDayLeft+"  "+nongLiHourLeft
    }

    /**
     * Uses the same layout as the left value, built from the right-side nongLi fields.
     */
    val lunarDateRightFormat: String
        get() {
        return nongLiYearRight+nongLiMonthRight+nongLiDayRight+"  "+nongLiHourRight
    }
}
