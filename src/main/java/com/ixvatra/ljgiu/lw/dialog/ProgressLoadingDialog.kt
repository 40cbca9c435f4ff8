/*
 * Shows a loading message in a CustomDialog-styled dialog whose cancel-by-back behaviour comes
 * from the constructor.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR

/**
 * A loading dialog with a message, for the pay pages shown as dialogs.
 */
class ProgressLoadingDialog(context: Context, private val message: String, private val cancelable: Boolean) :
    Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress_loading)
        // The cancelable flag decides whether the back key can close it.
        setCancelable(cancelable)
        // A touch outside never closes it, even when cancelable is true.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(LwR.id.tvMessage).text = message
    }
}
