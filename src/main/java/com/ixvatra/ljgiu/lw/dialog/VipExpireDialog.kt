/*
 * Shows a modal notice with a message and a single button, whose text and background come from the
 * constructor. Back presses and outside taps do nothing. The button never closes the dialog
 * itself; it reports code 1 and the dialog to event, so the caller decides what happens.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.lastClickTime
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR

class VipExpireDialog(context: Context,private val positiveBg: Int = R.drawable.btn_dialog_positive,
                      private val tipContent: String = "",
                      private val buttonText: String = "",
                      private val event: (Int, Dialog) -> Unit) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_expire)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(LwR.id.tvMsg).text = tipContent
        findViewById<TextView>(LwR.id.tvPositive).text = buttonText
        // With the default arguments, both texts are empty and only this background is set.
        findViewById<TextView>(LwR.id.tvPositive).setBackgroundResource(positiveBg)
        val positive = findViewById<TextView>(LwR.id.tvPositive)
        positive.setOnClickListener {
            // ignore repeated taps within 400 ms; checkable views always pass
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - positive.lastClickTime > 400L || positive is Checkable) {
                positive.lastClickTime = currentTimeMillis
                // Here this is the Dialog, because the listener lambda has no receiver of its own,
                // so the caller can dismiss it directly.
                event.invoke(1, this)
            }
        }
    }
}
