/*
 * Debounced click handler that closes the detail activity; the time check is keyed to the
 * constructor's clickedView, not the v argument, and an accepted click records its time before
 * finishing.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

internal class FinishClickListener(
        private val clickedView: View,
        private val intervalMillis: Long,
        private val activity: SynastryChartDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击超过间隔或为 Checkable 视图时才响应
        if (currentTimeMillis - ViewClickKt.getLastClickTime(clickedView) > intervalMillis || clickedView is Checkable) {
            // Storing the time first makes the next tap measure from this one; with interval 500,
            // taps at 1000 and 1300 ms differ by 300, so the second is ignored.
            ViewClickKt.setLastClickTime(clickedView, currentTimeMillis)
            val qmuiAlphaButton = clickedView as QMUIAlphaImageButton
            activity.finish()
        }
    }
}
