/*
 * Shows a popup list of strings with the entry equal to item marked as checked, and passes a
 * tapped entry to callback. onCreate sizes the container and attaches MyAdapter to the
 * RecyclerView. It then resets the check position and loads data, and if item is present it checks
 * that entry and scrolls to it. MyAdapter.convert paints each row by comparing its position with
 * the adapter's check position. A tap always closes the popup, but callback runs only when
 * updateCheckPosition returns true.
 */
package com.ixvatra.ljgiu.lw.dialog

import tai.mengzhu.circle.util.ext.ClickGuard
import adapter.BaseCheckableAdapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.lxj.xpopup.impl.PartShadowPopupView

//选择段视
class DuanShiSelectDialog(
    mContext: Context,
    val data: List<String>,
    val item: String,
    val callback: (String) -> Unit,
) : PartShadowPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_duan_shi_select
    }

    override fun onCreate() {
        super.onCreate()
        val adapter = MyAdapter()
        // Height shows at most 7 rows of dp_36 plus dp_2; e.g. 3 entries give 3×dp_36+dp_2, while
        // 12 entries are capped at 7×dp_36+dp_2.
        findViewById<LinearLayout>(R.id.ll).layoutParams.height =
            (if (data.size <= 7) data.size else 7) * resources.getDimensionPixelSize(R.dimen.dp_36) + resources.getDimensionPixelSize(
                R.dimen.dp_2
            )
        findViewById<LinearLayout>(R.id.ll).invalidate()
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.setOnItemClickListener { quickAdapter, view, i ->
            if (ClickGuard.isFastClick()) {
                return@setOnItemClickListener
            }
            if (adapter.updateCheckPosition(i)) {
                callback.invoke(adapter.getItem(i))
                dismiss()
            } else {
                dismiss()
            }
        }
        // The check position is set to -1 before loading, and it is changed below only when item
        // is found in data.
        adapter.updateCheckPosition(-1)
        adapter.setNewInstance(data.toMutableList())
        // With duplicate strings, indexOf checks and scrolls to the first match.
        if (data.contains(item)){
            adapter.updateCheckPosition(data.indexOf(item))
            findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(data.indexOf(item))
        }
    }

    class MyAdapter :
        BaseCheckableAdapter<String, BaseViewHolder>(R.layout.item_dialog_duan_shi_select) {

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<TextView>(R.id.tv_name).apply {
                text = item
                // Both branches set state and background because RecyclerView reuses row views, so
                // a recycled row would otherwise keep an old highlight.
                if (this@MyAdapter.getItemPosition(item) == baseCheckPosition) {
                    isSelected = true
                    setBackgroundResource(R.color.color_FBF8F3)
                } else {
                    isSelected = false
                    setBackgroundResource(R.color.white)
                }
            }
        }
    }

}
