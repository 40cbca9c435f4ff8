/*
 * Finishes the report detail activity on a click, debounced by a last-click time stored per view
 * through ViewClickKt; Checkable views bypass the interval.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * 详情页，点击返回
 */
class ReportDetailBackClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: CSReportDetailTabActivity
) : View.OnClickListener {

    override fun onClick(viewObjck: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        // With intervalMillis 500 and a last accepted click at 1000, a tap at 1400 is ignored and
        // one at 1600 passes.
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, currentClickTime)
            val butView = targetView as QMUIAlphaImageButton
            activity.finish()
        }
    }
}
