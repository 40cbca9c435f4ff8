/*
 * Shows a list of strings as a four-column grid in a popup window and reports item taps, together
 * with the popup itself, to an ItemClickListener. The init block builds the adapter and grid once,
 * using mBinding from the base class, so listData is shown as it was at construction. Tapping the
 * title closes the popup. The underlined search text opens SearchSizhuActivity without closing it.
 * Each drop-down show reapplies the downward animation.
 */
package com.ixvatra.ljgiu.lw.dialog

import adapter.BaZiAdapter as SiZhuInfoAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import com.lfueneo.ghen.databinding.LayoutSiZhuInfoBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.activity.SearchSizhuActivity
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.base.BindingPopupWindow

class SiZhuPopupWindow(context: Context, private val listData: List<String>) :
    BindingPopupWindow<LayoutSiZhuInfoBinding>(context) {
    private var mListener: ItemClickListener? = null
    private var mAdapter: SiZhuInfoAdapter? = null

    init {
        initData()
    }

    private fun initData() {
        mAdapter = SiZhuInfoAdapter()
        // Keep this column count equal to the 4 passed to GridSpaceItemDecoration below when
        // changing it.
        mBinding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The raw value is passed for both spacing arguments with no dp conversion.
        val spacingPx = 10
        mBinding.recyclerView.addItemDecoration(GridSpaceItemDecoration(4, spacingPx, spacingPx))
        mBinding.recyclerView.adapter = mAdapter
        mAdapter?.setList(listData)
        // mListener is read at tap time, so a listener set after construction still receives
        // clicks.
        mAdapter?.setOnItemClickListener { adapter, view, position -> mListener?.onItemClick(this, adapter, view, position) }
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        setAnimStyleDown(context, mBinding.rootLayout)
    }

    override fun initView() {
        super.initView()
        // The OR keeps the existing flags and adds underline and anti-aliasing.
        mBinding.tvSearch.paintFlags = mBinding.tvSearch.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Both views ignore repeated clicks within 400 ms; checkable views are never throttled
        val title = mBinding.titleText
        title.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(title) > 400L || title is Checkable) {
                ViewClickKt.setLastClickTime(title, currentTimeMillis)
                dismiss()
            }
        }
        val search = mBinding.tvSearch
        search.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(search) > 400L || search is Checkable) {
                ViewClickKt.setLastClickTime(search, currentTimeMillis)
                context.startActivity(Intent(context, SearchSizhuActivity::class.java))
            }
        }
    }


    /**
     * 设置列表项被点击事件
     */
    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        // Passing null clears the listener, after which item taps do nothing.
        mListener = itemClickListener
    }

    /**
     * 设置弹窗背景
     */
    fun setPopupWindowBackground(resId: Int): SiZhuPopupWindow {
        // A zero or negative id leaves the current background in place. Returning this allows
        // calls to be chained.
        if (resId > 0) {
            mBinding.rootLayout.setBackgroundResource(resId)
        }
        return this
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_si_zhu_info
    }

    override fun showAsDropDown(anchor: View) {
        // Reapplied before every drop-down show, in both overloads, so the downward animation
        // holds even if the style was changed after initAnimStyle.
        setAnimStyleDown(context, mBinding.rootLayout)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.rootLayout)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    interface ItemClickListener {
        fun onItemClick(popupWindow: SiZhuPopupWindow?, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)
    }
}
