/*
 * Throttles taps by the last-click time stored on the target view, then starts
 * CSReportDetailTabActivity from the fragment's context.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.activity.CSReportDetailTabActivity

class StartActivityClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - ViewClickKt.getLastClickTime(targetView) > clickInterval
            || targetView is Checkable
        ) {
            // The time is recorded only on accepted taps, so during a burst of rapid taps the
            // interval counts from the first accepted tap, not the latest one.
            ViewClickKt.setLastClickTime(targetView, nowTime)
        } else return
        targetView as TextView
        CSReportDetailTabActivity.start(
            fragment.mContext,
            "", 0,
            true
        )
    }
}
