/*
 * Shows a centered popup asking to delete one TypeModel, using the layout from getImplLayoutId.
 * Cancel only dismisses. Confirm passes the same item back through onDelete and then dismisses.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.lastClickTime
import com.lfueneo.ghen.R
import com.lxj.xpopup.core.CenterPopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.entity.TypeModel
import com.ixvatra.ljgiu.lw.R as LwR

class TypeDeleteDialog(
    mContext: Context,
    val item: TypeModel,
    val onDelete: (TypeModel) -> Unit
) : CenterPopupView(mContext) {
    override fun getImplLayoutId(): Int = R.layout.dialog_type_delete

    override fun onCreate() {
        super.onCreate()

        val cancel = findViewById<QMUIAlphaTextView>(LwR.id.btn_cancel)
        cancel.setOnClickListener {
            // ignore repeated taps within 400 ms; checkable views always pass
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancel.lastClickTime > 400L || cancel is Checkable) {
                cancel.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
        val confirm = findViewById<QMUIAlphaTextView>(LwR.id.btn_confirm)
        confirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // This is the same 400 ms throttle as cancel, checked against this button's own
            // lastClickTime.
            if (currentTimeMillis - confirm.lastClickTime > 400L || confirm is Checkable) {
                confirm.lastClickTime = currentTimeMillis
                // The callback runs while the popup is still showing and receives the exact item
                // given to the constructor; if it throws, dismiss is skipped.
                onDelete(item)
                dismiss()
            }
        }
    }
}
