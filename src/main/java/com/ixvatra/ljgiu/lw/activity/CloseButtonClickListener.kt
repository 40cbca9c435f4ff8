/*
 * Closes the reading activity on click, ignoring clicks within minInterval milliseconds of the
 * time last stored for targetView.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt

class CloseButtonClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // The interval check is bypassed for Checkable views; with minInterval 1000, a second
        // click at 600 ms is dropped.
        if (curTime - ViewClickKt.getLastClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, curTime)
            activity.finish()
        }
    }
}
