/*
 * Finishes the activity on a click, using the same throttle as the batch-delete listener. A click
 * counts only if more than interval ms have passed since the last accepted click on the watched
 * view, or if that view is Checkable.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class ClickFinishListener(private val view: View, private val interval: Long, private val activity: MultiChartDetailTabActivity) :
        View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime: Long = System.currentTimeMillis()
        // Ignore repeated clicks within the interval, except on checkable views
        if (currentTime - ViewClickKt.getLastClickTime(this.view) > interval || this.view is Checkable) {
            ViewClickKt.setLastClickTime(this.view, currentTime)
            val button = this.view as QMUIAlphaImageButton
            activity.finish()
        }
    }
}
