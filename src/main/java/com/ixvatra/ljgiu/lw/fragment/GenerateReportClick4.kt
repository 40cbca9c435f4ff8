/*
 * Debounced click listener that calls tryGenerateReport on a CSReportDetailTabFragment.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * 防抖单击事件
 */
class GenerateReportClick4(
    private val target: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The gap must exceed clickInterval: with 500 and a last accepted click at 1000, a click
        // at 1500 is dropped, while one at 1501 runs and stores 1501.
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
