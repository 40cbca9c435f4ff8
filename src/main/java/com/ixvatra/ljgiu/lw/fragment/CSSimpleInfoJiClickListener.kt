/*
 * Throttles clicks and opens a WuXingCustomizeDialog only for a saved case, meaning isSaveCase
 * equal to 1. The dialog gets the opinion's ji value, its note, and a NoteConfirmCallback built on
 * the fragment.
 */
package com.ixvatra.ljgiu.lw.fragment

import tai.mengzhu.circle.util.ext.ViewClickKt
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.ixvatra.ljgiu.lw.dialog.WuXingCustomizeDialog

/** 忌神 */
class CSSimpleInfoJiClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: CSSimpleInfoFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)

        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            // The time is stored before the saved-case check, so a click on an unsaved case still
            // restarts the interval even though no dialog appears.
            ViewClickKt.setLastClickTime(targetView, currentClickTime)
            targetView as TextView
            if (fragment.mModel.isSaveCase == 1) {
                WuXingCustomizeDialog(
                    fragment.mContext, 3,
                    fragment.mModel.baZiOpinion.ji, fragment.mModel.baZiOpinion.noteJi,
                    NoteConfirmCallback(fragment)
                ).show()
            }
        }
    }
}
