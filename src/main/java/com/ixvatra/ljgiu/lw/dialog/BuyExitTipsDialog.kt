/*
 * Shows a fixed-width, non-cancelable dialog that lays out feature icons in a four-column grid and
 * reports a buy or close choice to an optional VipTipListener. showVipDialog builds and shows it.
 * onCreate sets the layout, sizes the window and blocks back and outside cancellation, then
 * initEvent fills the grid and wires the two buttons. Some icons are added only when
 * FuncSwitchUtils flags are on. Both buttons call the listener first and then dismiss, so they are
 * the only way the dialog closes.
 */
package com.ixvatra.ljgiu.lw.dialog

import adapter.VipContentAdapter as ExitContentAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

/**
 * mListener may be null, and every callback goes through ?., so with no listener the buttons still
 * dismiss the dialog.
 */
class BuyExitTipsDialog(context: Context, private var mListener: VipTipListener?) :
    Dialog(context, R.style.CustomDialog) {

    companion object {
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            BuyExitTipsDialog(context, listener).show()
        }
    }

    private fun initEvent() {
        initVipContentAdapter()
        findViewById<ImageView>(id.ivBuy).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(id.tvClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
    }

    /**
     * Vip内容展示
     */
    private fun initVipContentAdapter() {
        val adapter = ExitContentAdapter()
        // Four columns, so the 9 to 13 icons built below take 3 or 4 rows: with 9 icons the rows
        // hold 4, 4 and 1.
        val gridLayoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(id.rvVipContent).addItemDecoration(
            GridSpaceItemDecoration(4, 12, 5)
        )
        findViewById<RecyclerView>(id.rvVipContent).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(id.rvVipContent).adapter = adapter
        val list = arrayListOf(
            R.mipmap.icon_exit_content1,
            R.mipmap.icon_exit_content2,
            R.mipmap.icon_exit_content3,
            R.mipmap.icon_exit_content4,
            R.mipmap.icon_exit_content5,
            R.mipmap.icon_exit_content6,
            R.mipmap.icon_exit_content11,
        )
        // Order matters: optional icons go after content11 and before content14 and content15,
        // which are always added and always last.
        if (FuncSwitchUtils.isHaveHePan()) {
            list.add(R.mipmap.icon_exit_content9)
            list.add(R.mipmap.icon_exit_content10)
        }
        if (FuncSwitchUtils.isContent12Enabled()) {
            list.add(R.mipmap.icon_exit_content12)
        }
        if (FuncSwitchUtils.isContent13Enabled()) {
            list.add(R.mipmap.icon_exit_content13)
        }
        list.add(R.mipmap.icon_exit_content14)
        list.add(R.mipmap.icon_exit_content15)
        adapter.setList(list)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_exit_tips);
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }

    private fun setWidth() {
        val lp = window?.attributes
        val point = Point()
        window?.windowManager?.defaultDisplay?.getSize(point)
        // Width is 75% of the display width in pixels, truncated: a display 1080 px wide gives
        // 810.
        lp?.width = (point.x * 0.75).toInt()
        window?.attributes = lp
    }

    interface VipTipListener {
        fun doClose()
        /**
         * The empty default body lets listeners implement only doClose.
         */
        fun doBuy() {}
    }

}
