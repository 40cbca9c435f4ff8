package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import app.base.core.core.util.click.ViewClickUtils

class ExitButtonClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // Taps within minInterval ms of the last recorded click are ignored; Checkable views
        // always pass.
        if (curTime - ViewClickUtils.getClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickUtils.setClickTime(targetView, curTime)
            activity.finish()
        }
    }
}
