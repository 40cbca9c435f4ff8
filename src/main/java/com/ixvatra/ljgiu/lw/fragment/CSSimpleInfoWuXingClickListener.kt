/*
 * Throttles clicks on an ImageView and shows an HTML dialog titled 五行智能系统 with the text from
 * ParaphraseTexts.getWuXingTip().
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.util.data.ParaphraseTexts
import tai.mengzhu.circle.util.ext.ViewClickKt
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.ixvatra.ljgiu.lw.dialog.HtmlParaphraseDialog

/** 五行智能系统解说 */
class CSSimpleInfoWuXingClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: CSSimpleInfoFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)

        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, currentClickTime)
            // Unlike the other listeners in this package, this one requires an ImageView. Any
            // other type fails with ClassCastException after the click time is stored.
            targetView as ImageView
            HtmlParaphraseDialog(
                fragment.mContext,
                "五行智能系统", ParaphraseTexts.getWuXingTip()
            ).show()
        }
    }
}
