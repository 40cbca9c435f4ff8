package com.ixvatra.ljgiu.lw.entity

/** One day's almanac: a row of the lucky-day list too (distanceDay: days from the chosen date). */
class LuckyDayModel {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var weekDesc = ""
    var lunarCalendarDay = ""
    var suitable = ""
    var avoid = ""
    var distanceDay: Int = 0
}
