/*
 * Shows a confirmation dialog with OK and Cancel buttons and a toggle whose selected state is
 * stored in preferences under "key_cs_save_cancel_tips". onCreate loads the stored flag into the
 * toggle before the click handlers are set up, so the toggle opens in the state it was last left
 * in. OK dismisses the dialog and passes the toggle state to doRightEvent. Cancel dismisses it,
 * writes false to the stored flag and calls doLeftEvent. A callback fires only if setTipsListener
 * was called before the button press.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R.id

class SystemTipsSaveDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private var listener: TipListener? = null

    private  lateinit var sharedPreferencesUtils: PreferenceStore
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_system_tips_save)
        // Together with setCancelable(false), this stops outside touches and the back key from
        // closing the dialog, so the buttons close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        sharedPreferencesUtils = PreferenceStore(context, "sp_name_constant")
        val isCancelTipsTicked = sharedPreferencesUtils.getBoolean("key_cs_save_cancel_tips", false)
        findViewById<TextView>(id.tvCancelTips).setSelected(isCancelTipsTicked)
        initViewAndData()
    }

    private fun initViewAndData() {
        // Each button ignores clicks that follow the previous one within 400 ms
        val tvOk = findViewById<QMUIAlphaTextView>(id.tvOk)
        tvOk.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The gap is measured against the time stored on the last accepted click. A second tap
            // 300 ms later is dropped, and one 500 ms later passes. A view that is Checkable skips
            // the check.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvOk) > 400L || tvOk is Checkable) {
                ViewClickKt.setLastClickTime(tvOk, currentTimeMillis)
                dismiss()
                if (listener != null) {
                    listener!!.doRightEvent(this, findViewById<TextView>(id.tvCancelTips).isSelected)
                }
            }
        }
        val tvCancel = findViewById<QMUIAlphaTextView>(id.tvCancel)
        tvCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvCancel) > 400L || tvCancel is Checkable) {
                ViewClickKt.setLastClickTime(tvCancel, currentTimeMillis)
                dismiss()
                // The flag is reset whatever the toggle shows, so the next dialog opens unticked.
                sharedPreferencesUtils.putBoolean("key_cs_save_cancel_tips", false)
                if (listener != null) {
                    listener!!.doLeftEvent(this, false)
                }
            }
        }

        val tvCancelTips = findViewById<TextView>(id.tvCancelTips)
        tvCancelTips.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvCancelTips) > 400L || tvCancelTips is Checkable) {
                ViewClickKt.setLastClickTime(tvCancelTips, currentTimeMillis)
                // Flipping and saving in the same step keeps the preference equal to the toggle's
                // visible state after each accepted tap.
                tvCancelTips.setSelected(!tvCancelTips.isSelected)
                sharedPreferencesUtils.putBoolean("key_cs_save_cancel_tips", tvCancelTips.isSelected)
            }
        }

    }

    fun setTipsListener(listener: TipListener) {
        this.listener = listener
    }

    interface TipListener {
        /**
         * doRightEvent has an empty default body, so implementers only have to supply doLeftEvent.
         * In the calls here, isShow holds the toggle state on OK and false on Cancel.
         */
        fun doRightEvent(dialog: SystemTipsSaveDialog, isShow: Boolean) {}
        fun doLeftEvent(systemTipsDialog: SystemTipsSaveDialog, isShow: Boolean)
    }
}
