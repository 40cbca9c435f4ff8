package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

class DateClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Drops clicks within clickInterval ms of the last accepted one, unless the view is
        // Checkable.
        if (nowTime - ViewClickKt.getLastClickTime(targetView) > clickInterval
            || targetView is Checkable
        ) {
            ViewClickKt.setLastClickTime(targetView, nowTime)
        } else return
        targetView as QMUIAlphaTextView
        // Unlike the year and report-type pickers, this one opens without a caseInfo check.
        fragment.invokeShowDatePicker()
    }
}
