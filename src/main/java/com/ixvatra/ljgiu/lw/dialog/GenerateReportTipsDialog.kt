/*
 * Asks the user to confirm using up one report generation. The message differs for members.
 * onCreate sets the layout, sizes the window, makes the dialog non-cancellable, wires both
 * buttons, and then picks the text. Each button notifies the listener and then dismisses.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_generate_report_tips.*

/**
 * 生成报告提示对话框
 */
class GenerateReportTipsDialog(
        context: Context,
        private var mListener: TipListener?
) : Dialog(context, R.style.CustomDialog) {

    interface TipListener {
        fun doLeftEvent(dialog: GenerateReportTipsDialog) {

        }

        /**
         * doRightEvent has no default body, so every implementation must provide it, while
         * doLeftEvent is optional.
         */
        fun doRightEvent(mContext: GenerateReportTipsDialog)
    }

    private fun initViewAndData() {
        tvLeftBtn.setOnClickListener {
            // The listener runs before dismiss, so it still gets a showing dialog. Neither button
            // is debounced.
            mListener?.doLeftEvent(this)
            dismiss()
        }
        tvRightBtn.setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    private fun setWidth() {
        val wm = this.window?.windowManager//获取windowManager
        val d = wm?.defaultDisplay//获取屏幕宽高
        val params = this.window?.attributes
        val point = Point()
        d?.getSize(point)
        // The width becomes 69% of the display width and is truncated, so 1080 px gives 745.2,
        // which becomes 745.
        params?.width = (point.x * 0.69).toInt()
        this.window?.attributes = params
    }

    companion object {

        fun showDialog(context: Context, listener: TipListener?) {
            GenerateReportTipsDialog(context, listener).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_generate_report_tips)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViewAndData()
        // Membership is checked once, at creation, so a later change does not update the text
        // while the dialog is open.
        if (UserManager.getInstance().isVip()) {
            tvContent.text = "尊敬的会员用户，确定消耗一次生成案例解析吗？"
        } else {
            tvContent.text = "确定消耗一次生成案例解析吗？"
        }
    }
}
