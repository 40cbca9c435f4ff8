/*
 * Throttles taps by the last-click time kept on the target view, then opens the fragment's year
 * picker when a case model exists, and otherwise shows a tip at tvReportYear.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.R

class YearClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - ViewClickKt.getLastClickTime(targetView) > clickInterval
            || targetView is Checkable
        ) {
            ViewClickKt.setLastClickTime(targetView, nowTime)
        } else return
        // If the target is not a TextView, this cast throws ClassCastException, after the click
        // time has already been stored.
        targetView as TextView
        if (fragment.caseModel == null) {
            fragment.showTipAlt(
                fragment.requireView().findViewById(R.id.tvReportYear),
                "未获取到案例"
            )
        } else {
            fragment.showYearPicker()
        }
    }
}
