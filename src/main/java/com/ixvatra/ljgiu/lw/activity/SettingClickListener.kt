/*
 * Opens the book settings dialog on click, throttled per targetView by minInterval unless the view
 * is Checkable, passing the activity's context, current setting and a callback bound to the
 * activity.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.dialog.BookSettingDialog

class SettingClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: BookReadActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        if (curTime - ViewClickKt.getLastClickTime(targetView) > minInterval || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, curTime)
            // setting!! throws if the activity's setting is still null.
            BookSettingDialog(activity.mContext, activity.setting!!,
                BookSettingCallback(activity)
            ).show()
        }
    }
}
