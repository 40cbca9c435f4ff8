/*
 * Forwards clicks on the date view to the activity's onSelectDateClick, dropping repeats that
 * arrive within intervalMillis of the last accepted click unless the view is Checkable.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.view.View
import android.widget.Checkable
import android.widget.TextView

internal class AddComposingStickActivitySelectDateClick(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: AddComposingStickActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - ViewClickKt.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            // The time is stored before the handler runs, so the next click within the interval is
            // dropped.
            ViewClickKt.setLastClickTime(targetView, now)
            val view = targetView as TextView
            activity.onSelectDateClick()
        }
    }
}
