/*
 * Shows a dialog of actions for one item, identified by the id and name given at construction, and
 * forwards the chosen action to an OnFuncListener registered with setOnFuncListener. Report passes
 * the id and name straight on and closes the dialog. Rename opens EditNameDialog and later reports
 * the entered name with the same id. Delete first asks for confirmation through CommonTipsDialog
 * and reports only from its right button. Without a listener, each action still closes its dialogs
 * but reports nothing.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import android.content.Context
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R

class ReportFuncDialog(private val mContext: Context, private var id: Long, private var name: String) :
    BaseDialog(mContext) {
    /**
     * Null until setOnFuncListener is called. Every callback goes through a safe call, so the
     * listener may be set at any time before a click.
     */
    private var mListener: OnFuncListener? = null

    override fun initView() {
        // Each view ignores repeated clicks within 400 ms; checkable views are never throttled
        val tvReport = findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvReport)
        tvReport.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: clicks at 1000 ms and 1300 ms differ by 300, so the second is ignored and
            // the stored time stays 1000. A later click at 1401 ms differs by 401 and passes.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvReport) > 400L || tvReport is Checkable) {
                ViewClickKt.setLastClickTime(tvReport, currentTimeMillis)
                mListener?.onReport(id, name)
                dismiss()
            }
        }
        val tvEditName = findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvEditName)
        tvEditName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvEditName) > 400L || tvEditName is Checkable) {
                ViewClickKt.setLastClickTime(tvEditName, currentTimeMillis)
                // The lambda's name is the text entered in EditNameDialog and shadows the field,
                // which is not updated. This dialog closes at once, so the rename callback arrives
                // later through the captured listener.
                EditNameDialog(context) { name -> mListener?.onEditName(id, name) }.show()
                dismiss()
            }
        }
        val tvDelete = findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvDelete)
        tvDelete.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvDelete) > 400L || tvDelete is Checkable) {
                ViewClickKt.setLastClickTime(tvDelete, currentTimeMillis)
                // Unlike the other actions, this dialog stays open while the confirmation shows.
                // onDelete fires only from doRightEvent.
                CommonTipsDialog.showDialog(mContext, content = "删除后不可恢复，是否确认删除?",
                        rightText = "确认删除",
                        rightTextColor = R.color.white,
                        listener = object : CommonTipsDialog.TipListener {
                            override fun doRightEvent(dialog: CommonTipsDialog) {
                                mListener?.onDelete(id, name)
                                dismiss()
                            }

                        }, rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8)
            }
        }
        val ivClose = findViewById<ImageView>(com.ixvatra.ljgiu.lw.R.id.ivClose)
        ivClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(ivClose) > 400L || ivClose is Checkable) {
                ViewClickKt.setLastClickTime(ivClose, currentTimeMillis)
                dismiss()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_report_func
    }

    fun setOnFuncListener(listener: OnFuncListener) {
        mListener = listener
    }

    interface OnFuncListener {
        fun onReport(reportId: kotlin.Long, fileName: String)
        fun onEditName(reportId: Long, name: String)
        fun onDelete(reportId: Long, name: String)
    }
}
