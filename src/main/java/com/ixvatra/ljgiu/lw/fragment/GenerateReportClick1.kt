/*
 * Click listener that calls tryGenerateReport on the given CSReportDetailTabFragment. It drops
 * repeat clicks that arrive within clickInterval milliseconds of the last accepted one, unless
 * target is Checkable.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * 防抖单击事件
 */
class GenerateReportClick1(
    private val target: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ViewClickKt.getLastClickTime(target) > clickInterval
            || target is Checkable
        ) {
            ViewClickKt.setLastClickTime(target, currentTime)
            (target as TextView).let {
                fragment.tryGenerateReport()
            }
        }
    }
}
