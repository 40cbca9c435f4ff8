/*
 * Shows four chart tables one page at a time in a list, with previous and next links to step
 * between pages. selectPosition indexes both listTitle and listData. refreshTitle clamps it,
 * updates the title and link texts, and then gives the adapter that page's list. initView creates
 * the adapter, so it must run before any refresh.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import adapter.MultiChartTableAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import androidx.recyclerview.widget.LinearLayoutManager
import tai.mengzhu.circle.util.ext.singleClick
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.MultiChartTableParentModel
import kotlinx.android.synthetic.main.dialog_multi_chart_table.*

class MultiChartTableDialog(
    private val mContext: Context,
    private var listBasic: List<MultiChartTableParentModel> = arrayListOf(),
    private var listWuXing: List<MultiChartTableParentModel> = arrayListOf(),
    private var listShenSha: List<MultiChartTableParentModel> = arrayListOf(),
    private var listSiZhu: List<MultiChartTableParentModel> = arrayListOf(),
    var selectPosition: Int = 0
) : BaseDialog(mContext) {

    private lateinit var mAdapter: MultiChartTableAdapter
    private val listTitle = arrayListOf("基础合盘", "五行个数", "神煞合盘", "四柱")
    var maxIndex = 3
    // Holds the list objects given to the constructor, in the same order as listTitle; reassigning
    // listBasic or the other lists later does not change it.
    private val listData = arrayListOf(listBasic, listWuXing, listShenSha, listSiZhu)

    override fun getContentViewId(): Int {
        return R.layout.dialog_multi_chart_table
    }

    private fun initAdapter() {
        mAdapter = MultiChartTableAdapter()
        rvTable.layoutManager = LinearLayoutManager(context)
        rvTable.adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTitle() {
        // Clamps an out-of-range selectPosition so the indexing below stays in bounds; for
        // example, a starting value of 7 becomes maxIndex, 3.
        if (selectPosition < 0) {
            selectPosition = 0
        }
        if (selectPosition > maxIndex) {
            selectPosition = maxIndex
        }
        tvTitle.text = listTitle[selectPosition]
        tvPrevious.text = if(selectPosition==0) "" else "上一个:"+listTitle[selectPosition-1]
        tvNext.text =  if(selectPosition==maxIndex) "" else "下一个:"+listTitle[selectPosition+1]
        // Passes the last index of the page's list, or -1 when that list is empty, together with
        // the page index, before handing over the list.
        mAdapter.updateSelection(listData[selectPosition].size-1,selectPosition)
        mAdapter.setList(listData[selectPosition])
    }

    override fun initView() {
        tvPrevious.paintFlags = tvPrevious.paintFlags or Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
        tvNext.paintFlags = tvNext.paintFlags or Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
        // Recomputed from listTitle so the clamp and the next link follow the number of titles;
        // with four titles it stays 3.
        maxIndex = listTitle.size-1
        initAdapter()
        refreshTitle()
        ivClose.singleClick {
            dismiss()
        }
        tvPrevious.singleClick {
            if(selectPosition <=0){
                selectPosition= 0
            }else{
                selectPosition--
                refreshTitle()
            }
        }
        tvNext.singleClick {
            if(selectPosition >= maxIndex){
                selectPosition= maxIndex
            }else{
                selectPosition++
                refreshTitle()
            }
        }

    }
}
