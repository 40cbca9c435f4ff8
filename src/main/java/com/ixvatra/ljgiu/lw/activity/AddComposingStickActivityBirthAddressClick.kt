/*
 * Debounces clicks on one view before passing them to the activity's birth-address handler,
 * storing the last accepted click time per view through ViewClickKt.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.view.View
import android.widget.Checkable
import android.widget.TextView

internal class AddComposingStickActivityBirthAddressClick(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: AddComposingStickActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // Example: with interval 500 and a last click at 1000, a click at 1400 is dropped; a
        // Checkable view passes regardless.
        if (now - ViewClickKt.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, now)
            val view = targetView as TextView
            activity.onBirthAddressClick()
        }
    }
}
