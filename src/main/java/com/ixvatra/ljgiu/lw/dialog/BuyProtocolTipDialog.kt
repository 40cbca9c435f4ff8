/*
 * Shows a non-cancelable confirmation dialog whose text ends in a clickable, underlined agreement
 * link, and whose confirm button reports a buy to an optional TipListener. showDialog builds and
 * shows it. onCreate sets the layout, sizes the window to 75% of the display width and disables
 * back and outside cancellation. It then calls initEvent to style the text and wire both buttons.
 * Cancel only dismisses, while confirm calls doBuy before dismissing.
 */
package com.ixvatra.ljgiu.lw.dialog

import androidx.core.content.ContextCompat
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.activity.PrivacyActivity
import com.blankj.utilcode.util.SpanUtils

class BuyProtocolTipDialog(context: Context, private var mListener: TipListener?) :
    Dialog(context, R.style.CustomDialog) {

    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            BuyProtocolTipDialog(context, listener).show()
        }
    }

    private fun initEvent() {
        setProtocolStyle()
        findViewById<TextView>(id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(id.tvOpenVip).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
    }

    private fun setProtocolStyle() {
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        // SpanUtils applies the color and click span that follow to this last appended segment, so
        // only the bracketed title is styled and clickable.
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(context, R.color.orange_ECAB5E))
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                PrivacyActivity.start(context, 2)
            }

            // Overrides the default link drawing so the title keeps the orange color and stays
            // underlined.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.orange_ECAB5E)
                ds.isUnderlineText = true
            }
        })
        findViewById<TextView>(id.tvContent).text = spanUtils.create()
        // Without LinkMovementMethod the ClickableSpan never receives taps, and the transparent
        // highlight hides the press background.
        findViewById<TextView>(id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(id.tvContent).highlightColor = Color.TRANSPARENT
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_protocal_tips);
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }

    private fun setWidth() {
        val lp = window?.attributes
        val point = Point()
        window?.windowManager?.defaultDisplay?.getSize(point)
        lp?.width = (point.x * 0.75).toInt()
        window?.attributes = lp
    }

    interface TipListener {
        fun doBuy()
    }

}
