package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import app.base.core.core.util.click.ViewClickUtils

class BackButtonClickListener(private val targetView: View, private val minInterval: Long, private val activity: BookReadActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        // Throttle on targetView's stored click time; Checkable views skip the interval check
        // entirely.
        if (curTime - ViewClickUtils.getClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickUtils.setClickTime(targetView, curTime)
            activity.finish()
        }
    }
}
