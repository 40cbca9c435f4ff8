/*
 * Click listener for the add-case screen's back button. Once the per-view throttle in ViewClickKt
 * accepts a tap, it records the time and finishes the activity.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

internal class AddComposingStickActivityBackClick(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: AddComposingStickActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // With intervalMillis 500, a tap 300 ms after an accepted one is dropped; Checkable views
        // are never throttled.
        if (now - ViewClickKt.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            // The time is stored on targetView, not on v, so the throttle is keyed by the view
            // given at construction.
            ViewClickKt.setLastClickTime(targetView, now)
            val qMUIAlphaImageButton = targetView as QMUIAlphaImageButton
            activity.finish()
        }
    }
}
