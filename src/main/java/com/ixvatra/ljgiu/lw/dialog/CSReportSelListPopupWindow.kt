/*
 * A dropdown popup that lists CommonModel items in a vertical RecyclerView, marks one as checked
 * and reports the tapped item to an optional ItemClickListener before closing. The list is wired
 * during construction in initData. The listener is read only when an item is tapped, so it can be
 * set after construction. The setters return the popup for chaining, and both showAsDropDown
 * overloads reapply the downward animation before showing.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BindingPopupWindow
import app.chart.ui.main.adapter.ReportTypeAdapter
import com.lfueneo.ghen.databinding.LayoutReportTypePopBinding
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CommonModel

/**
 * mSelPosition is a list position used for the initial check and scroll, while listData is kept
 * and later changed in place by refreshSelectedItem.
 */
class CSReportSelListPopupWindow(
    context: Context,
    private var mSelPosition: Int = 0,
    private val listData: MutableList<CommonModel>
) : BindingPopupWindow<LayoutReportTypePopBinding>(context) {

    private lateinit var mAdapter: ReportTypeAdapter
    private var mListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(
            popup: CSReportSelListPopupWindow,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            item: CommonModel,
            position: Int
        )
    }

    /**
     * Runs after the BindingPopupWindow constructor, so the list is ready before any setter or
     * show call.
     */
    init {
        initData()
    }

    private fun initData() {
        mAdapter = ReportTypeAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.adapter = mAdapter
        // The callback gets this popup, the adapter, the clicked view, the item and its position,
        // and the popup dismisses even when no listener is set.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mListener?.onItemClick(this, adapter, view, mAdapter.getItem(position), position)
            dismiss()
        }
        mAdapter.setList(listData)
        mAdapter.updateCheckPosition(mSelPosition)
        mBinding.recyclerView.scrollToPosition(mSelPosition)
    }

    override fun getDarkViewId(): Int {
        return mBinding.darkView.id
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        setAnimStyleDown(context, mBinding.container)
    }

    override fun initView() {
        super.initView()
        setNoScreen(300)
        //背景透明
        val colorDrawable = ColorDrawable(context.resources.getColor(R.color.transparent))
        setBackgroundDrawable(colorDrawable)
    }

    fun refreshSelectedItem(index: Int) {
        if (listData.isEmpty()) {
            return
        }
        listData.forEach {
            // Selection matches by item id, not by position: with ids 5, 7 and 9 and an index of
            // 7, only the second item is selected, and an index that matches no id clears them
            // all.
            it.isSelect = it.id == index
        }
        mAdapter.setList(listData)
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        mListener = listener
    }

    fun setPopupWindowBackground(background: Int): CSReportSelListPopupWindow {
        // A zero or negative value leaves the layout's own background unchanged.
        if (background > 0) {
            mBinding.container.setBackgroundResource(background)
        }
        return this
    }

    fun setViewWidth(viewWidth: Int): CSReportSelListPopupWindow {
        val llp = LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mBinding.container.layoutParams = llp
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_report_type_pop
    }

    override fun showAsDropDown(anchor: View) {
        setAnimStyleDown(context, mBinding.container)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.container)
        super.showAsDropDown(anchor, xoff, yoff)
    }

}
