/*
 * Toggles the activity's batch-delete mode from a button click, throttled by a last-click time
 * that ViewClickKt keeps for the watched view. An accepted click flips isDeleteMode, relabels
 * confirmButton to match, and passes the new mode to the adapter's setAllChecked.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.view.View
import android.widget.Button
import android.widget.Checkable

class BatchDeleteClickListener(private val view: View, private val interval: Long, private val activity: MultiChartDetailTabActivity, private val confirmButton: Button) :
        View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime: Long = System.currentTimeMillis()
        // Ignore repeated clicks within the interval, except on checkable views
        if (currentTime - ViewClickKt.getLastClickTime(this.view) > interval || this.view is Checkable) {
            // Only accepted clicks reset the timer: with interval 500, clicks at 1000 and 1400 ms
            // give a single toggle.
            ViewClickKt.setLastClickTime(this.view, currentTime)
            val button = this.view as Button
            activity.isDeleteMode = !activity.isDeleteMode
            if(activity.isDeleteMode){
                confirmButton.setText("完成")
            }else{
                confirmButton.setText("批量删除")
            }

            activity.mAdapterCase.setAllChecked(activity.isDeleteMode)
        }
    }
}
