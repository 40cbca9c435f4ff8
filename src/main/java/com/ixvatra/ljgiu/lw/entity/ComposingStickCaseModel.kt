/*
 * Holds one case's birth data (solar, lunar, heavenly-stem and earthly-branch parts), place, group
 * and free-text notes, and is Serializable so it can be passed as a whole. Its computed properties
 * build display strings from the stored fields on each read, and the colour and image lookups are
 * handed straight to GameTipsHelper without reading any field.
 */
package com.ixvatra.ljgiu.lw.entity

import app.util.DateParser2
import app.util.GameTipsHelper

import java.io.Serializable
import java.util.Locale

class ComposingStickCaseModel: Serializable {
    var caseName: String = "" //姓名
    var sex: Int = 0
    var id: Long = 0 // id
    /**
     * The year is kept as text while the other solar parts are numbers, so only the numbers get
     * zero-padded in dateFormat.
     */
    var year = ""//	阳历
    var month = 0//	阳历
    var day = 0//	阳历
    var hour = 0//	阳历
    var minute = 0//	阳历
    var nongLiYear = ""//农历年
    var nongLiMonth = ""//农历月
    var nongLiDay = ""//	农历日
    var nongLiHour = ""//	农历时
    var tianGanYear = ""//天干年
    var tianGanMonth = ""//	天干月
    var tianGanDay = ""//	天干日
    var tianGanHour = ""//	天干时
    var diZhiYear = ""//	地支年
    var diZhiMonth = ""//	地支月
    var diZhiDay = ""//	地支日
    var diZhiHour = ""//	地支时
    var animal: String = ""//	属相
    var address = ""//地点
    var groupId: Long = 0// 所属分组
    var caseSize = 0 // 排盘size
    var solarCalendar = ""//	阳历时间
    var solarTime = ""//	阳历时间
    var latitude = ""//	纬度
    var longitude = ""//	经度
    var createTime = ""//	创建时间

    var caseRemark = ""
    var career: String = ""// 事业
    var qualification: String = ""// 功名
    var wealth: String = ""// 钱财
    var marriage: String = ""// 婚姻
    var otherInformation: String = ""
    var noteShuaiwang: String = ""
    var noteGeju: String = ""
    var noteXi: String = ""
    var noteJi: String = ""
    var noteSummary: String = ""
    var isSplitZiShi: Int = 0
    var isDst: Int = 0//夏令时


    fun getColorInt(text: String):Int{
        return GameTipsHelper.getColor(text)
    }
    val dateFormat: String
        get() {
        // A fixed locale keeps the digits the same on every device; for example, year "1990",
        // month 3, day 7, hour 9 and minute 5 give "1990-03-07 09:05".
        return "$year-${String.format(Locale.CHINA,"%02d-%02d %02d:%02d",month,day,hour,minute)}"
    }
    val lunarDateFormat: String
        get() {
        // The lunar parts are joined with no separator, and two spaces go before the hour.
        return "${nongLiYear}${nongLiMonth}${nongLiDay}  ${nongLiHour}"
    }
    val solarTimeText: String
        get() {
        // Reparses solarTime as "yyyy-MM-dd HH:mm" and rewrites it with the Chinese year, month
        // and day markers.
        return DateParser2.convertDateFormat(solarTime,"yyyy-MM-dd HH:mm","yyyy年MM月dd日 HH:mm")
    }

    fun getImgRes(text: String): Int {
        return GameTipsHelper.getResId(text)
    }


}
