/*
 * Supplies three fixed HTML explanation snippets, one per getter, each returned as a constant
 * string and callable as a static method from Java.
 */
package com.ixvatra.ljgiu.lw.util.data

/**
 * 名词解释（HTML）：生肖、闰月、五行智能系统。
 */
object ParaphraseTexts {
    @JvmStatic
    fun getAnimalTip() = "<p>生肖以立春为界换年：立春前出生属上一年生肖，立春后出生属当年生肖。</p>"

    @JvmStatic
    fun getLeapMonthTip() = "<p>农历每隔两三年置一闰月，闰月无中气。命理排盘以节气定月柱，闰月按所在节气归属前后月份。</p>"

    @JvmStatic
    fun getWuXingTip() = "<p>五行能量：天干计1，地支藏干按本气、中气、余气计权，月令加倍，合计后求各行占比。</p>" +
        "<p>同党为日主五行与生日主之五行，其余为异党；同党占比高者身强，低者身弱。</p>"
}
