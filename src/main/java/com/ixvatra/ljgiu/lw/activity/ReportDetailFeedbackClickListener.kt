/*
 * Opens the feedback center from the report detail screen on a click, ignoring clicks that come
 * within intervalMillis of the last accepted one unless the view is Checkable.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.ext.ViewClickKt

/**
 * 详情页，点击进入反馈中心
 */
class ReportDetailFeedbackClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: CSReportDetailTabActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            // Storing the time before navigating makes a quick second tap fall inside the
            // interval, so it is ignored.
            ViewClickKt.setLastClickTime(targetView, currentClickTime)
            val button2 = (targetView as ImageView)
            FeedbackCenterActivity.start(activity.mContext)
        }
    }
}
