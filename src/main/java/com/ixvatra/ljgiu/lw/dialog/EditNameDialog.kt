/*
 * Modal dialog that asks for a name and hands non-empty text to event. Back and outside taps are
 * disabled, so only its two buttons close it. Both buttons share one debounce: a click is accepted
 * only if more than 400 ms have passed since the last accepted click on that view, or if the view
 * is Checkable. By default, event prints the name.
 */
package com.ixvatra.ljgiu.lw.dialog

import tai.mengzhu.circle.util.ext.ViewClickKt

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id

class EditNameDialog(context: Context,event: (name:String) -> Unit = {msg ->
    println(msg)
}) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_edit_name)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(id.tvLeftBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Only accepted clicks update the stored time. For example, clicks at 1000 and
                // 1300 ms: the second is ignored (300 ≤ 400) and the stored time stays 1000, so a
                // click at 1450 is accepted.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(v) > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTimeMillis)
                    dismiss()
                }
            }
        })
        findViewById<TextView>(id.tvRightBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(v) > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTimeMillis)

                    val text = findViewById<EditText>(id.etName).text.toString()
                    // Empty input shows a toast and leaves the dialog open; whitespace-only text
                    // is not empty and is passed on.
                    if (text.isEmpty()) {
                        Toast.makeText(context, "请输入名字", Toast.LENGTH_SHORT).show()
                    } else {
                        // The name is delivered before the dialog is dismissed.
                        event.invoke(text)
                        dismiss()
                    }
                }
            }
        })
    }
}
