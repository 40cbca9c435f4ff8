/*
 * Serializable wheel-picker entry holding a lunar label, a time string and nested child entries of
 * the same type.
 */
package com.ixvatra.ljgiu.lw.entity

import com.github.gzuliyujiang.wheelview.contract.TextProvider
import java.io.Serializable

class LunarCalendarModel : Serializable, TextProvider {
    //显示的农历
    var lunarValue: String = ""
    var time: String = ""
    var dataList: ArrayList<LunarCalendarModel> = ArrayList()
    /**
     * The wheel shows lunarValue, which is empty by default.
     */
    override fun provideText(): String {
        return lunarValue
    }
}
