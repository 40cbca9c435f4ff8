/*
 * Shows a modal confirm dialog with a title, a message and two styled buttons, each reporting to
 * an optional TipListener. Callers either construct it and call show(), or use showDialog, which
 * turns null texts and zero resource ids into the same defaults the constructor declares. When
 * shown, onCreate inflates dialog_common_tips and sizes the window to three quarters of the screen
 * width. It then turns off back-press and outside-touch cancelling and binds texts, colors,
 * backgrounds and click handlers, so the two buttons are the only way to close it.
 */
package com.ixvatra.ljgiu.lw.dialog

import androidx.core.content.ContextCompat

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR

class CommonTipsDialog(
    context: Context,
    private val title: String = "提示",//标题
    private val content: String,//内容
    private val leftText: String = "取消",//按钮文字
    private val leftTextColor: Int = R.color.black,//按钮文字颜色
    private val leftBtnBgColor: Int = R.drawable.shape_white_left_bottom_solid8,//按钮背景色
    private val rightText: String = "确认",//按钮文字
    private val rightTextColor: Int = R.color.black,//按钮文字颜色
    private val rightBtnBgColor: Int = R.drawable.shape_white_right_bottom_solid8,//按钮背景色
    private val mListener: TipListener?
) : Dialog(context, R.style.CustomDialog) {
    companion object {
        /**
         * 显示Dialog
         */
        fun showDialog(
            context: Context,
            title: String? = "提示",
            content: String,
            leftText: String? = "取消",
            leftTextColor: Int = R.color.black,
            leftBtnBgColor: Int = R.drawable.shape_white_left_bottom_solid8,//按钮背景色
            rightText: String = "确认",
            rightTextColor: Int = R.color.black,
            listener: TipListener?,
            rightBtnBgColor: Int = R.drawable.shape_white_right_bottom_solid8//按钮背景色
        ) {
            // null texts and 0 ids (as the pay screen passes them) take the defaults
            fun Int.orDefault(default: Int) = if (this == 0) default else this
            CommonTipsDialog(
                context, title ?: "提示", content, leftText ?: "取消", leftTextColor.orDefault(R.color.black),
                leftBtnBgColor.orDefault(R.drawable.shape_white_left_bottom_solid8), rightText, rightTextColor.orDefault(R.color.black),
                rightBtnBgColor.orDefault(R.drawable.shape_white_right_bottom_solid8), listener
            ).apply {
                show()
            }
        }
    }

    /**
     * Looks the views up in the content view, so it must run after setContentView in onCreate.
     * Text colors are color resource ids resolved through ContextCompat, while backgrounds are
     * drawable resource ids.
     */
    private fun initViewAndData() {
        findViewById<TextView>(LwR.id.tvTitle).text = title
        findViewById<TextView>(LwR.id.tvContent).text = content
        findViewById<TextView>(LwR.id.tvLeftBtn).text = leftText
        findViewById<TextView>(LwR.id.tvLeftBtn).setTextColor(
            ContextCompat.getColor(context, leftTextColor)
        )
        findViewById<TextView>(LwR.id.tvLeftBtn).setBackgroundResource(leftBtnBgColor)

        findViewById<TextView>(LwR.id.tvRightBtn).text = rightText
        findViewById<TextView>(LwR.id.tvRightBtn).setTextColor(
            ContextCompat.getColor(context, rightTextColor)
        )
        findViewById<TextView>(LwR.id.tvRightBtn).setBackgroundResource(rightBtnBgColor)

        // Each button calls the listener before dismissing, so the listener still sees a showing
        // dialog; with no listener the button just closes it.
        findViewById<TextView>(LwR.id.tvLeftBtn).setOnClickListener {
            mListener?.doLeftEvent(this@CommonTipsDialog)
            dismiss()
        }

        findViewById<TextView>(LwR.id.tvRightBtn).setOnClickListener {
            mListener?.doRightEvent(this@CommonTipsDialog)
            dismiss()
        }
    }

    /**
     * 设置dialog宽度
     */
    private fun setWidth() {
        // On a display 1080 pixels wide the dialog width becomes 810; if the window is null the
        // attributes are left unchanged.
        val d = window?.windowManager?.defaultDisplay
        val p = window?.attributes
        val size = Point()
        d?.getSize(size)
        p?.width = (size.x * 0.75).toInt()  //宽度设置为屏幕宽度的0.75
        window?.attributes = p
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_common_tips)

        setWidth()//设置窗口
        setCanceledOnTouchOutside(false) //设置为触摸不会消失
        setCancelable(false) //设置为按返回键和点击触摸都不会消失

        initViewAndData()
    }

    interface TipListener {
        /**
         * Has an empty default body, so implementers only have to supply doRightEvent.
         */
        fun doLeftEvent(dialog: CommonTipsDialog) {}
        fun doRightEvent(thisDialog: CommonTipsDialog)
    }
}
