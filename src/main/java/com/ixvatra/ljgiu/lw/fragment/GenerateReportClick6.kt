/*
 * Debounced click listener that passes the fragment's context to GameTipsHelper.show once more
 * than clickInterval milliseconds have passed since target's last accepted click.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * 防抖单击事件
 */
class GenerateReportClick6(
    private val target: View,
    private val clickInterval: Long,
    private val fragment: CSReportDetailTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ViewClickKt.getLastClickTime(target) > clickInterval
            || target is Checkable
        ) {
            // The timestamp is read from and stored on target, not on the clicked view v, so the
            // interval is tracked for target.
            ViewClickKt.setLastClickTime(target, currentTime)
            (target as TextView).let {
                GameTipsHelper.show(fragment.requireContext())
            }
        }
    }
}
