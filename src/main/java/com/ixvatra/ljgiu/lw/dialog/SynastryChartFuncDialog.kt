/*
 * Offers the actions for one synastry record, identified by its id. Delete first asks for
 * confirmation in a CommonTipsDialog, then passes the id to the listener and closes.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import com.ixvatra.ljgiu.lw.base.BaseDialog
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_synastry_chart_func.*
import tai.mengzhu.circle.util.ext.singleClick

/**
 * 合盘记录的操作：删除（确认后交给 OnFuncListener.onDelete）。
 */
class SynastryChartFuncDialog(private val mContext: Context, private val id: Long) : BaseDialog(mContext) {

    /**
     * Null until setOnFuncListener is called. In that case a confirmed delete only closes this
     * dialog.
     */
    private var mListener: OnFuncListener? = null

    interface OnFuncListener {
        fun onDelete(id: Long)
    }

    fun setOnFuncListener(listener: OnFuncListener) {
        mListener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_synastry_chart_func

    override fun initView() {
        tvDelete.singleClick {
            CommonTipsDialog.showDialog(mContext, content = "删除后不可恢复，是否确认删除?",
                rightText = "确认删除",
                rightTextColor = R.color.white, listener = object : CommonTipsDialog.TipListener {
                    // Runs only when the right-hand confirm button is pressed. The id goes out
                    // before this dialog is dismissed.
                    override fun doRightEvent(dialog: CommonTipsDialog) {
                        mListener?.onDelete(id)
                        dismiss()
                    }
                }, rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8)
        }
        // singleClick guards the close view as it does the delete view.
        ivClose.singleClick {
            dismiss()
        }
    }
}
