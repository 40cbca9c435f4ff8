/*
 * Shows a list of CommonModel rows in a drop-down popup built on BindingPopupWindow, with a
 * downward animation on the content layout. Construction creates the adapter, attaches it to the
 * RecyclerView and loads the list. A tapped row is reported to the listener, and then the popup
 * closes. refreshSelectedItem rewrites the selection flags on the same list objects and reloads
 * them. The setters that return this can be chained before showing.
 */
package com.ixvatra.ljgiu.lw.dialog

import app.ui.report.layout.adapter.TimeSelAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvatra.ljgiu.lw.base.BindingPopupWindow
import com.lfueneo.ghen.databinding.LayoutListPopupWindowBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CommonModel

class TimeSelPopupWindow(context: Context, private val listData: List<CommonModel>) :
    BindingPopupWindow<LayoutListPopupWindowBinding>(context) {
    private var adapter: TimeSelAdapter? = null
    private var mListener: ItemClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_list_popup_window1
    }

    override fun getDarkViewId(): Int {
        return mBinding.darkView.id
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        setAnimStyleDown(context, mBinding.contentLayout)
    }


    override fun initView() {
        super.initView()
        setWrapScreen()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the adapter field. If it were placed above, the field's null initializer would throw
     * away the adapter built here.
     */
    init {
        initData()
    }

    private fun initData() {
        adapter = TimeSelAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (mListener != null) {
                mListener!!.onItemClick(this,adapter, view, position)
            }
            // The popup dismisses even when no listener is set, so any row tap closes it.
            dismiss()
        }
        adapter?.setList(listData)
    }

    /**
     * 刷新选中条目效果.
     */
    fun refreshSelectedItem(id: Int) {
        if (listData.isNotEmpty()) {
            for (item in listData) {
                // Only items with a matching id are marked. With ids 1, 2, 3 and argument 2, just
                // the second item ends up selected. An id that matches nothing clears every flag.
                item.isSelect  = item.id ==id
            }
            adapter?.setList(listData)
        }
    }

    /**
     * 设置PopupWindow背景颜色.
     */
    fun setPopupWindowBackground(colorId: Int): TimeSelPopupWindow {
        // A zero or negative id leaves the current background in place.
        if (colorId > 0) {
            mBinding.contentLayout.setBackgroundResource(colorId)
        }
        return this
    }

    fun setViewWidth(width: Int): TimeSelPopupWindow {
        val params = LinearLayout.LayoutParams(
            width, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mBinding.contentLayout.layoutParams = params
        return this
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        mListener = listener
    }



    interface ItemClickListener {
        fun onItemClick(popupWindow: TimeSelPopupWindow,adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    override fun showAsDropDown(anchor: View) {
        // The down animation is applied again before each show, on top of initAnimStyle.
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xOff: Int, yOff: Int) {
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor, xOff, yOff)
    }

}
