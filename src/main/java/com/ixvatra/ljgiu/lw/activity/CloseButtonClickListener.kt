package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import app.base.core.core.util.click.ViewClickUtils

class CloseButtonClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // The click time is stored per view, so rapid repeat taps inside minInterval never finish
        // twice.
        if (curTime - ViewClickUtils.getClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickUtils.setClickTime(targetView, curTime)
            activity.finish()
        }
    }
}
