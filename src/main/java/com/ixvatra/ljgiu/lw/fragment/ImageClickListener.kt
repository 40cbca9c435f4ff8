/*
 * Throttled click listener that shows GameTipsHelper's tips in the fragment's context.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt

class ImageClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: ComposingStickFragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        // Repeated clicks within the interval are ignored, except on checkable views
        if (currentTimeMillis - lastClickTime > intervalMillis || targetView is Checkable) {
            // The time is stored only for accepted clicks: with a 500 ms interval and a last
            // accepted click at 1000, a click at 1400 is dropped and one at 1600 runs.
            ViewClickKt.setLastClickTime(targetView, currentTimeMillis)
            val image = targetView as ImageView

            GameTipsHelper.show(fragment.mContext)
        }
    }
}
