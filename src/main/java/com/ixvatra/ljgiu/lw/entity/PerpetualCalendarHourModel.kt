package com.ixvatra.ljgiu.lw.entity

import android.content.Context
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.lfueneo.ghen.R

/** 一个时辰：hourFive 为 "干支(起时-止时)" */
class PerpetualCalendarHourModel {
    var hourTitle = ""
    var hourGanZhi = ""
    var hourFive = ""
    var hourRange = ""
    //吉、凶
    var hourLuck = ""
    var jiStatus = 0
    var hourTianShen = ""
    var hourChong = ""
    var hourNaYin = ""
    var hourSuitable = ""
    var hourAvoid = ""
    var hourDesc = ""

    /** 吉 or 凶 mark of the hour (选吉时). */
    val jiStatusImageRes get() = if (jiStatus == 1) R.mipmap.icon_hour_ji else R.mipmap.icon_hour_xiong

    /** 吉 in green, 凶 in red. */
    val jiStatusColorRes get() = if (jiStatus == 1) R.color.green_39945B else R.color.red_CE3E3D

    /** The hour's pillar and range, its god and luck, clash and 纳音, labels in grey. */
    fun getDesc(context: Context): CharSequence {
        val gray = ContextCompat.getColor(context, R.color.gray_95)
        return SpanUtils().append("时辰：").setForegroundColor(gray).append("$hourGanZhi $hourRange").appendLine()
            .append("值神：").setForegroundColor(gray).append("$hourTianShen $hourLuck").appendLine()
            .append("冲煞：").setForegroundColor(gray).append(hourChong).appendLine()
            .append("纳音：").setForegroundColor(gray).append(hourNaYin).create()
    }
}
