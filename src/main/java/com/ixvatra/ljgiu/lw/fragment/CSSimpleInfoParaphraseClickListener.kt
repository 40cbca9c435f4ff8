/*
 * Throttles clicks and shows an HTML dialog titled 闰月 with the text from
 * ParaphraseTexts.getLeapMonthTip(). Only the fragment's context is read.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.util.data.ParaphraseTexts
import tai.mengzhu.circle.util.ext.ViewClickKt
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.ixvatra.ljgiu.lw.dialog.HtmlParaphraseDialog

/** 关于闰月的问题的解说 */
class CSSimpleInfoParaphraseClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: CSSimpleInfoFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)

        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, currentClickTime)
            // Fails with ClassCastException when targetView is not a TextView, and the click time
            // has already been stored by then.
            targetView as TextView
            HtmlParaphraseDialog(fragment.mContext, "闰月", ParaphraseTexts.getLeapMonthTip()).show()
        }
    }
}
