/*
 * Closes a ReportDownloadDialog on click, ignoring repeated clicks that come too close together.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class ReportDownloadCloseClickListener(
    val clickedView: View,
    val time: Long,
    val dialog: ReportDownloadDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curTime = System.currentTimeMillis()
        // A click counts only when more than time milliseconds have passed since this view's last
        // recorded click; a Checkable view always passes. The timestamp is saved before the dialog
        // closes.
        if (curTime - ViewClickKt.getLastClickTime(clickedView) > time || clickedView is Checkable) {
            ViewClickKt.setLastClickTime(clickedView, curTime)
            val rlike: QMUIAlphaImageButton = (clickedView as QMUIAlphaImageButton)
            dialog.dismiss()
        }
    }
}
