/*
 * Non-cancelable tips dialog whose width is set to 75% of the display width. Its left button
 * forwards to the optional TipListener, and the close icon dismisses it. onCreate sets the content
 * view first, then adjusts the window width and wires the clicks. showDialog builds and shows the
 * dialog in one call.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id

class FuncTipsDialog constructor(context: Context,listExampleImg:List<Int>, mListener: TipListener?) : Dialog(context,R.style.CustomDialog) {
    private var mListener: TipListener? = mListener

    interface TipListener {
        /**
         * Default empty bodies let implementers override only the events they need.
         */
        fun doLeftEvent(dialog: FuncTipsDialog) {}

        fun doRightEvent(dialog: FuncTipsDialog) {}
    }

    companion object
    {
        fun showDialog(context: Context, listExampleImg:List<Int>,  listener: TipListener?) {
            val dialog = FuncTipsDialog(context,listExampleImg,listener)
            dialog.show()
        }
    }

    private fun initViewAndData() {
        findViewById<TextView>(id.tvLeftBtn).setOnClickListener {
            // The left button does not dismiss the dialog itself, and with a null listener it does
            // nothing.
            mListener?.doLeftEvent(this)
        }

        findViewById<ImageView>(id.ivCommonClose).setOnClickListener{
            this.dismiss()
        }
    }

    private fun setWidth(){
        val display = this.window?.windowManager?.defaultDisplay
        //设置自定义布局的宽度
        val params: WindowManager.LayoutParams? = this.window?.attributes
        val point = Point()
        display?.getSize(point)
        // For example, a 1080 px wide display gives a width of 810 px.
        params?.width=(point.x * 0.75).toInt()
        this.window?.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initViewAndData, whose findViewById calls need the inflated layout.
        setContentView(R.layout.dialog_func_tips)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViewAndData()
    }


}
