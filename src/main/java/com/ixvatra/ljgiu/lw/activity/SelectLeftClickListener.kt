/*
 * Debounced click handler for the left selector: an accepted click sets the pending select type to
 * 1, clears the selecting-right flag, then refreshes the selection state.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.ext.ViewClickKt

internal class SelectLeftClickListener(
        private val clickedView: View,
        private val intervalMillis: Long,
        private val activity: SynastryChartDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击超过间隔或为 Checkable 视图时才响应
        if (currentTimeMillis - ViewClickKt.getLastClickTime(clickedView) > intervalMillis || clickedView is Checkable) {
            // With interval 500, taps at 1000 and 1400 ms differ by 400, so the second is dropped
            // unless the view is Checkable.
            ViewClickKt.setLastClickTime(clickedView, currentTimeMillis)
            val imgb = clickedView as ImageView
            SynastryChartDetailActivity.setPendingSelectType(activity, 1)
            SynastryChartDetailActivity.setSelectingRight(activity, false)
            SynastryChartDetailActivity.updateSelection(activity)
        }
    }
}
