/*
 * Debounced click listener that opens CSReportDetailTabActivity with the hosting fragment's
 * context, using the same interval check and Checkable bypass as the other report click listeners.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.activity.CSReportDetailTabActivity

/**
 * 防抖单击事件
 */
class GenerateReportClick5(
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
                // requireContext throws if the fragment is not attached when the click arrives.
                CSReportDetailTabActivity.start(fragment.requireContext(), "", 0, true)
            }
        }
    }
}
