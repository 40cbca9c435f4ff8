/*
 * Debounced click handler for the right selector: an accepted click sets the pending select type
 * to 2, sets the selecting-right flag, then refreshes the selection state.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.ext.ViewClickKt

internal class SelectRightClickListener(
        private val clickedView: View,
        private val intervalMillis: Long,
        private val activity: SynastryChartDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // 距上次点击超过间隔或为 Checkable 视图时才响应
        if (currentTimeMillis - ViewClickKt.getLastClickTime(clickedView) > intervalMillis || clickedView is Checkable) {
            ViewClickKt.setLastClickTime(clickedView, currentTimeMillis)
            val imgb = clickedView as ImageView
            // Both values are set before updateSelection so that the refresh reads the right-side
            // state rather than the previous one.
            SynastryChartDetailActivity.setPendingSelectType(activity, 2)
            SynastryChartDetailActivity.setSelectingRight(activity, true)
            SynastryChartDetailActivity.updateSelection(activity)
        }
    }
}
