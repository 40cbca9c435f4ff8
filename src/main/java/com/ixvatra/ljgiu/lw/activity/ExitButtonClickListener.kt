/*
 * Exits the reading activity by finishing it, throttling clicks so that only one per minInterval
 * milliseconds on targetView takes effect.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt

class ExitButtonClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // A Checkable targetView passes every click; otherwise, with minInterval 500, clicks at 0
        // and 400 ms finish only once.
        if (curTime - ViewClickKt.getLastClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, curTime)
            activity.finish()
        }
    }
}
