/*
 * Holds one date and hour and renders them as text.
 */
package com.ixvatra.ljgiu.lw.entity

class SiZhuDateModel {
    var day = 0
    var hour = 0
    var month = 0
    var year = ""
    /**
     * Example: year "1990", month 3, day 7, hour 5 gives "1990-03-07 05:00"; year is not padded.
     */
    val formatDate: String
        get() = "$year-${"%02d".format(month)}-${"%02d".format(day)} ${"%02d".format(hour)}:00"
}
