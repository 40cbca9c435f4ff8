/*
 * Flat fields for one calendar day. Only year, month and day are numbers. Every other value, even
 * counts such as yearPassedDay, arrives as display text, and the pillars come as a list that
 * starts empty.
 */
package com.ixvatra.ljgiu.lw.entity

/** 万年历某日的黄历 */
class PerpetualCalendarModel {
    var year = 0
    var month = 0
    var day = 0
    var weekDesc = ""
    //农历
    var lunarCalendarDay = ""
    //年、月、日干支
    var yearOf = ""
    var suitable = ""
    var avoid = ""
    //年、月、日纳音，以两个不换行空格分开
    var fiveElements = ""
    var fiveElementsToday = ""
    var pengzuTaboos = ""
    var eclipticUnderworld = ""
    var twelveValues = ""
    var thoroughfare = ""
    var fetalGodFormula = ""
    var moslemCalendar = ""
    var luckyGod = ""
    var demon = ""
    var moon = ""
    var mengZhongjiYue = ""
    var sunMoonYellowScripture = ""
    var nineStars = ""
    var lizao = ""
    var yearPassedDay = ""
    var yearRemainDay = ""
    var distanceChuXiDayCount = ""
    //年、月、日、时四柱
    var siZhuList = ArrayList<BaZiListOnSiZhuModel>()
}
