/*
 * Shows a fixed notice in a CustomDialog-styled dialog that its confirm view closes.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_system_tips.*

/**
 * 系统提示：案例解析生成后的说明，点「我知道了」关闭。
 */
class SystemTipsDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_system_tips)
        tvConfirm.setOnClickListener { dismiss() }
    }
}
