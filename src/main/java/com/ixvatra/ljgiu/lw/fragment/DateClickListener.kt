package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.ixvatra.ljgiu.lw.base.BaseFragment
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * Opens the host's date picker, throttled by the last-click time stored on the target view: the
 * 排盘 tab's date dialog (TextView target).
 */
class DateClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val fragment: BaseFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Drops clicks within clickInterval ms of the last accepted one, unless the view is
        // Checkable.
        if (nowTime - ViewClickKt.getLastClickTime(targetView) > clickInterval
            || targetView is Checkable
        ) {
            ViewClickKt.setLastClickTime(targetView, nowTime)
        } else return
        if (fragment is ComposingStickFragment) {
            targetView as TextView
            fragment.openDateDialog()
        }
    }
}
