/*
 * A bottom popup that asks for a new group name and hands the typed text to onSure. The close icon
 * only dismisses it. The confirm button checks the input first and closes the popup after onSure
 * has run.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.widget.Checkable
import android.widget.EditText
import tai.mengzhu.circle.util.ext.ViewClickKt
import android.widget.Toast
import com.lfueneo.ghen.R
import com.lxj.xpopup.core.BottomPopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

class TypeAddDialog(
    mContext: Context,
    val onSure: (type: String) -> Unit
) : BottomPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_type_add
    }

    override fun onCreate() {
        super.onCreate()
        // Each button ignores clicks that follow the previous one within 400 ms
        val iconClose = findViewById<QMUIAlphaImageButton>(R.id.icon_close)
        iconClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(iconClose) > 400L || iconClose is Checkable) {
                ViewClickKt.setLastClickTime(iconClose, currentTimeMillis)
                dismiss()
            }
        }
        val btnSure = findViewById<QMUIAlphaTextView>(R.id.btn_sure)
        btnSure.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(btnSure) > 400L || btnSure is Checkable) {
                ViewClickKt.setLastClickTime(btnSure, currentTimeMillis)
                // Only a completely empty field is rejected: the toast appears and the popup stays
                // open. Input made only of spaces is passed to onSure as typed.
                if (findViewById<EditText>(R.id.et).text.toString().isEmpty()) {
                    Toast.makeText(context, "请输入新建分组名称", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // onSure runs before dismiss, so the callback gets the text while the popup is
                // still showing.
                onSure.invoke(findViewById<EditText>(R.id.et).text.toString())
                dismiss()
            }
        }
    }

}
