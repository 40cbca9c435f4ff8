/*
 * Debounced click listener that calls shareReport on a CSGenerateReportFragment. A click passes
 * when more than clickInterval milliseconds have gone by since the time stored for target, and it
 * always passes when target is Checkable.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * 防抖单击事件
 */
class GenerateReportClick3(
    private val target: View,
    private val clickInterval: Long,
    private val fragment: CSGenerateReportFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ViewClickKt.getLastClickTime(target) > clickInterval
            || target is Checkable
        ) {
            ViewClickKt.setLastClickTime(target, currentTime)
            (target as TextView).let {
                fragment.shareReport()
            }
        }
    }
}
