/*
 * Asks, for a birth time given as text, whether the rat hour is split. It closes and reports the
 * answer to a listener through one of two views.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_rat_hour_sel.*

/**
 * 子时选择：出生时间在子时（23:00–00:59）时询问是否区分早晚子时。区分时晚子时（23 点）仍用当日日柱，
 * 不区分时 23 点起即换次日日柱。
 */
class RatHourSelDialog(context: Context, private val solarTime: String, private val listener: OnFuncListener) :
    Dialog(context, R.style.CustomDialog) {

    // isCommit is true when the split option was tapped and false for the no-split option.
    interface OnFuncListener {
        fun onCheckWanZiShi(isCommit: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rat_hour_sel)
        // Outside touches are ignored, so the user must pick one of the two options.
        setCanceledOnTouchOutside(false)
        tvRatHourContent.text = "出生时间 $solarTime 处于子时，是否区分早晚子时？\n区分：23点后为晚子时，仍按当日排日柱；\n不区分：23点后按次日排日柱。"
        tvSplit.setOnClickListener {
            // The dialog closes before the listener runs, so the listener can open other dialogs
            // safely.
            dismiss()
            listener.onCheckWanZiShi(true)
        }
        tvNoSplit.setOnClickListener {
            dismiss()
            listener.onCheckWanZiShi(false)
        }
    }
}
