package com.ixvatra.ljgiu.lw.entity

import RalvaRix.G5Xciu109G5Xciu753u109.Cucqb2u104Cucqb2u54fu104.eOSjPiu105eOSjPiu471u105.upgqzqu102upgqzqu1024u102.Cucqb2u104Cucqb2u54fu104
import java.io.Serializable

class LunarCalendarModel : Serializable, Cucqb2u104Cucqb2u54fu104 {
    //显示的农历
    var lunarValue: String = ""
    var time: String = ""
    /**
     * Holds nested models of this same type; it starts empty.
     */
    var dataList: ArrayList<LunarCalendarModel> = ArrayList()
    /**
     * The text this item provides is the lunar value, never the time string.
     */
    override fun provideText(): String {
        return lunarValue
    }
}
