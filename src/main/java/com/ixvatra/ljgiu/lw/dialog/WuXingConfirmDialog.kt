/*
 * Asks the user to confirm an action described by the given text, in a dialog that back presses
 * and outside taps cannot close. Cancel just dismisses. Confirm runs onConfirm and then dismisses.
 * Each button drops taps that come within 400 ms of its last accepted one.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.lastClickTime
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R as LwR

class WuXingConfirmDialog(mContext: Context,val content: String,val onConfirm: ()->Unit) : Dialog(mContext,R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_wu_xing_confirm)
        setCanceledOnTouchOutside(false)
        // With both cancel paths disabled, the dialog closes only through the two buttons below.
        setCancelable(false)
        findViewById<TextView>(LwR.id.tv_content).text = content
        val cancel = findViewById<QMUIAlphaTextView>(LwR.id.tvCancel)
        cancel.setOnClickListener {
            // ignore repeated taps within 400 ms; checkable views always pass
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancel.lastClickTime > 400L || cancel is Checkable) {
                cancel.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
        val confirm = findViewById<QMUIAlphaTextView>(LwR.id.tvConfirm)
        confirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - confirm.lastClickTime > 400L || confirm is Checkable) {
                confirm.lastClickTime = currentTimeMillis
                // onConfirm runs while the dialog is still showing; if it throws, the dismiss
                // below is skipped and the dialog stays open.
                onConfirm.invoke()
                dismiss()
            }
        }
    }
}
