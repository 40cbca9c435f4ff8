/*
 * Serializable holder for one chart result: before and after JieQi and JieRi names with day
 * counts, period and pillar lists, and nested opinion and case objects. Read-only properties
 * reformat solarTime and join daYunYearMap fields with hyphens, and two methods take maxima over
 * baZiListOnSiZhu.
 */
package com.ixvatra.ljgiu.lw.entity

import app.util.DateParser2
import java.io.Serializable

class CSBasicModel : Serializable {

    var beforeJieQiName = ""
    var beforeJieQiCountDay = ""

    var afterJieQiName = ""
    var afterJieQiCountDay = ""


    var beforeJieRiName = ""
    var beforeJieRiCountDay = ""

    var afterJieRiName = ""
    var afterJieRiCountDay = ""

    var daYunYearMap: ArrayList<DaYunYearMapModel> = ArrayList()
    var baZiListOnSiZhu: ArrayList<BaZiListOnSiZhuModel> = ArrayList()
    var baZi: BaZiModel = BaZiModel()
    var baZiOpinion: BaZiOpinion = BaZiOpinion()
    var xiYonShenList : ArrayList<XiYongShenModel> = ArrayList()
    var solarCalendar: String = ""
    /**
     * Reparses solarTime on every read from the "yyyy-MM-dd HH:mm" pattern into the 年/月/日 form, so
     * solarTime must follow that pattern.
     */
    val dateFormat: String
        get() = DateParser2.convertDateFormat(solarTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm")
    var baZiUserCase: BaZiUserCase = BaZiUserCase()
    var daYunDesc: String = ""
    var xinZuo = ""
    var animal = ""
    var solarTime: String = ""
    var jiaoYun = ""
    var kongWang = ""
    var siLing: String = ""

    /**
     * Puts hyphens only between entries, so yunDiZhi values A, B and C give "A-B-C", and an empty
     * list gives an empty string.
     */
    val yunDiZhuDiZhi: String
        get() {
            val builder = StringBuilder()
            val index = daYunYearMap.size - 1
            for ((i, item) in daYunYearMap.asSequence().withIndex()) {
                builder.append(item.yunDiZhi)
                if (i < index)
                    builder.append("-")
            }
            return builder.toString()
        }

    /**
     * Same joining as yunDiZhuDiZhi, but over yunTianGan.
     */
    val yunDiZhuTianGan: String
        get() {
            val builder = StringBuilder()
            val index = daYunYearMap.size - 1
            for ((i, item) in daYunYearMap.asSequence().withIndex()) {
                builder.append(item.yunTianGan)
                if (i < index)
                    builder.append("-")
            }
            return builder.toString()
        }


    /**
     * maxOf throws NoSuchElementException on an empty list, so baZiListOnSiZhu needs at least one
     * entry.
     */
    fun maxCangGanValue(): Int {
        return baZiListOnSiZhu.maxOf { it.zangGanCount }
    }

    /**
     * Same as maxCangGanValue, but over shenShaCount.
     */
    fun maxShenShaValue(): Int {
        return baZiListOnSiZhu.maxOf { it.shenShaCount }
    }

    var isSaveCase: Int = 0

    var shenGongPaiPanData : BaZiListOnSiZhuModel = BaZiListOnSiZhuModel()

    var mingGongPaiPanData : BaZiListOnSiZhuModel = BaZiListOnSiZhuModel()

    var taiYuanPaiPanData : BaZiListOnSiZhuModel = BaZiListOnSiZhuModel()
}
