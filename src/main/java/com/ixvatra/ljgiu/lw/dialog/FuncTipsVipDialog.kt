/*
 * Shows a prompt saying a feature needs membership, with a message and an optional left button
 * taken from the constructor. onCreate sets the layout before anything else, because the synthetic
 * view lookups need the content view. It then sizes the window, blocks back-press and
 * outside-touch dismissal, and wires the buttons. The left button goes to the listener, the right
 * button opens the payment screen and closes the dialog, and the close icon only dismisses.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipPayActivity
import kotlinx.android.synthetic.main.dialog_func_tips_vip.*

/**
 * 功能VIP提示信息对话框
 */
class FuncTipsVipDialog(
        context: Context,
        private var vipTipContent: String = "开通会员查看功能",
        private val showLeftBtn: Boolean = true,
        var mListener: TipListener?
) : Dialog(context, R.style.CustomDialog) {

    // Both callbacks have empty default bodies, so an implementer can override only the one it
    // needs.
    interface TipListener {
        fun doLeftEvent(dialog: FuncTipsVipDialog) {

        }

        fun doRightEvent(dialog: FuncTipsVipDialog) {

        }
    }

    private fun initViewAndData() {
        tvContent.text = vipTipContent
        // GONE rather than INVISIBLE, so a hidden left button takes no space in the layout.
        if (showLeftBtn) {
            tvLeftBtn.visibility = View.VISIBLE
        } else {
            tvLeftBtn.visibility = View.GONE
        }
        tvLeftBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 400ms 内的重复点击被忽略，Checkable 控件除外
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvLeftBtn) > 400L || tvLeftBtn is Checkable) {
                ViewClickKt.setLastClickTime(tvLeftBtn, currentTimeMillis)
                // This button does not dismiss the dialog, so the listener gets the dialog and
                // must dismiss it if needed.
                mListener?.doLeftEvent(this)
            }
        }
        tvRightBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The right button uses the same 400 ms window. For example, taps at 10,000 ms and
            // 10,300 ms differ by 300, so the second tap is dropped.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvRightBtn) > 400L || tvRightBtn is Checkable) {
                ViewClickKt.setLastClickTime(tvRightBtn, currentTimeMillis)
                // The listener is not told about this button. The payment screen starts from the
                // dialog's context, and then the dialog closes.
                VipPayActivity.start(context)
                dismiss()

            }
        }
        // The close icon has no debounce, so every tap reaches dismiss.
        ivCommonClose.setOnClickListener { dismiss() }
    }

    private fun setWidth() {
        val wm = this.window?.windowManager//获取windowManager
        val d = wm?.defaultDisplay//获取屏幕宽高
        val params = this.window?.attributes
        val point = Point()
        d?.getSize(point)
        // The width becomes 75% of the reported display width, so 1080 px gives 810 px.
        params?.width = (point.x * 0.75).toInt()
        this.window?.attributes = params
    }

    companion object {

        fun showDialog(context: Context, vipTipContent: String, showLeftBtn: Boolean = true, listener: TipListener?) {
            FuncTipsVipDialog(context, vipTipContent, showLeftBtn, listener).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_func_tips_vip)
        setWidth()
        setCanceledOnTouchOutside(false)
        // The buttons and the close icon are the only ways to close the dialog.
        setCancelable(false)
        initViewAndData()
    }
}
