/*
 * Shows a dialog where the user picks one of seven report types from a list and hands the chosen
 * id, as a string, to a registered listener. initView fills the list adapter; each item click
 * updates the shown title and mCurrentId, and the generate button later reads mCurrentId.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import app.chart.ui.main.adapter.ReportTypeAdapter
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tai.mengzhu.circle.util.ext.singleClick
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R as LwR
import com.ixvatra.ljgiu.lw.entity.CommonModel

class CSReportTypeDialog(private val mContext: Context) : BaseDialog(mContext) {

    private lateinit var mAdapter: ReportTypeAdapter

    /**
     * Starts at 0, the id of the first entry, so generating without picking anything sends "0".
     */
    var mCurrentId = 0

    private fun initAdapter() {
        val data = arrayListOf(
            CommonModel(0,"总盘"),
            CommonModel(1,"财运"),
            CommonModel(2,"爱情"),
            CommonModel(3,"亲情"),
            CommonModel(4,"父母"),
            CommonModel(5,"事业"),
            CommonModel(6,"婚姻"),
        )
        mAdapter = ReportTypeAdapter()
        findViewById<RecyclerView>(LwR.id.rvReportType).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(LwR.id.rvReportType).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.updateCheckPosition(position)) {
                findViewById<TextView>(LwR.id.tvSelectType).text =
                    mAdapter.getItem(position).title
                mCurrentId = mAdapter.getItem(position).id
            }
        }
        mAdapter.setList(data)
    }

    override fun initView() {
        initAdapter()
        findViewById<TextView>(LwR.id.tvGenerateReport).singleClick {
            // If no listener was set, nothing is sent, but the dialog still closes.
            mListener?.onGenerate(mCurrentId.toString())
            dismiss()
        }
        findViewById<ImageView>(LwR.id.ivClose).singleClick {
            dismiss()
        }
        findViewById<TextView>(LwR.id.tvCancel).singleClick {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_cs_report_type
    }

    /**
     * setOnFuncListener must run before the generate tap for the id to reach anyone.
     */
    private var mListener: OnFuncListener? = null

    fun setOnFuncListener(listener: OnFuncListener) {
        mListener = listener
    }

    interface OnFuncListener {
        fun onGenerate(reportType: String)
    }

}
