/*
 * Throttles taps using the last-click time stored on the target view, then opens the fragment's
 * report-type picker, or shows a tip at tvReportType when no case model is loaded.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.R

class ReportTypeClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Checkable views skip the interval check. For example, with a 500 ms interval, a tap 300
        // ms after the last accepted one is dropped.
        if (nowTime - ViewClickKt.getLastClickTime(targetView) > clickInterval
            || targetView is Checkable
        ) {
            ViewClickKt.setLastClickTime(targetView, nowTime)
        } else return
        targetView as TextView
        if (fragment.caseModel == null) {
            fragment.showTipAlt(
                fragment.requireView().findViewById(R.id.tvReportType),
                "未获取到案例"
            )
        } else {
            fragment.showReportTypePicker()
        }
    }
}
