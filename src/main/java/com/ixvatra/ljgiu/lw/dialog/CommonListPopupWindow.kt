/*
 * Shows a dropdown list of CommonModel items in a popup built on BindingPopupWindow with the
 * layout_list_popup_window binding. The constructor runs initData, which wires the RecyclerView to
 * a CommonListAdapter filled from the shared listData. refreshSelectedItem later changes that same
 * list and pushes it back to the adapter. A tap on any row goes to the registered
 * ItemClickListener and then closes the popup, and both showAsDropDown overloads reapply the
 * downward animation before showing.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BindingPopupWindow
import app.ui.report.layout.adapter.TimeSelAdapter as CommonListAdapter
import com.lfueneo.ghen.databinding.LayoutListPopupWindowBinding

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.ixvatra.ljgiu.lw.entity.ListItemDecoration

class CommonListPopupWindow(context: Context, private val listData: MutableList<CommonModel>) :
    BindingPopupWindow<LayoutListPopupWindowBinding>(context) {

    private var adapter: CommonListAdapter? = null
    private var mListener: ItemClickListener? = null

    init {
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list_popup_window
    }

    //背景暗的View
    override fun getDarkViewId(): Int {
        return mBinding.darkView.id
    }

    override fun initView() {
        super.initView()
    }


    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        //设置动画
        setAnimStyleDown(context, mBinding.contentLayout)
    }

    private fun initData() {
        adapter = CommonListAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.addItemDecoration(ListItemDecoration(context))
        mBinding.recyclerView.adapter = adapter
        // The listener field is read only when a row is tapped, so setItemClickListener may be
        // called after construction; the popup dismisses even when no listener is set.
        adapter?.setOnItemClickListener { adapter, view, position ->
            mListener?.onItemClick(this@CommonListPopupWindow, adapter, view, position)
            this@CommonListPopupWindow.dismiss()
        }
        adapter?.setList(listData)
    }

    /**
     * Marks only the items whose id equals the given id as selected: ids 1, 2, 3 with id 2 leave
     * only the second selected. An unknown id clears every item, and an empty list is skipped.
     */
    fun refreshSelectedItem(id: Int) {
        if (listData.isNotEmpty()) {
            listData.forEach {
                it.isSelect = it.id == id
            }
            adapter?.setList(listData)
        }
    }

    /**
     * 设置Item的点击监听器
     * 会传入当前索引
     */
    fun setItemClickListener(listener: ItemClickListener?) {
        this.mListener = listener
    }

    /**
     * 设置背景
     */
    fun setPopupWindowBackground(bgColor: Int): CommonListPopupWindow {
        // The value is used as a resource id; zero or a negative value leaves the current
        // background in place.
        if (bgColor > 0) {
            mBinding.contentLayout.setBackgroundResource(bgColor)
        }
        return this
    }

    /**
     * 设置宽度
     */
    fun setViewWidth(width: Int): CommonListPopupWindow {
        // Replaces the layout params outright, so the height becomes wrap-content and any margins
        // set earlier are dropped.
        mBinding.contentLayout.layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    /**
     * 向下弹出
     */
    override fun showAsDropDown(anchor: View) {
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    interface ItemClickListener {
        fun onItemClick(
            popupWindow: CommonListPopupWindow,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        )
    }
}
