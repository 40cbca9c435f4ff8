package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR

/**
 * Lets the user choose how to pay; the callback gets "wxpay" or "alipay" and the dialog closes.
 */
class PayWayDialog(context: Context, private val onPayWay: (String) -> Unit) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_way)
        findViewById<View>(LwR.id.tvWechatPay).setOnClickListener { dismiss(); onPayWay("wxpay") }
        findViewById<View>(LwR.id.tvAlipay).setOnClickListener { dismiss(); onPayWay("alipay") }
    }
}
