/*
 * Builds a modal message dialog with a title, a message and one or two buttons. Each button
 * dismisses the dialog first and then reports the choice to event: 0 for negative, 1 for positive.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import tai.mengzhu.circle.util.ext.singleClick
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_msg.*

class MsgDialog(context: Context, msg: String, title: String = "提示", negative: String = "取消", positive: String = "确定", isCanCancel: Boolean = true,  positiveBackground: Int = R.drawable.btn_dialog_positive, event: (Int) -> Unit = { System.out.println(it) }) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_msg)
        // Back presses and outside touches never close the dialog, so a user can close it only
        // through a button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMsg.text = msg
        // With isCanCancel false, the negative button is hidden and gets no click handler, so
        // positive is the user's only way out.
        if (!isCanCancel) {
            tvNegative.visibility = View.GONE
        } else {
            tvNegative.text = negative
            tvNegative.singleClick {
                dismiss()
                event(0)
            }
        }
        tvPositive.setBackgroundResource(positiveBackground)
        tvPositive.text = positive
        tvPositive.singleClick {
            dismiss()
            event(1)
        }
    }
}
