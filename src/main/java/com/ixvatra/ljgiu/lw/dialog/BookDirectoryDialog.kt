/*
 * Shows a book's table of contents in a dialog, where each entry is either a leaf row or a row
 * that expands into a nested list of sub-title strings. initView fills the list with MyAdapter,
 * and MyAdapter builds a SubAdapter for each expandable entry. Both adapters highlight the entry
 * whose title matches curModel's title and the sub-title equal to subTitle. A leaf row click or a
 * sub-title click goes through onSubClick to onCallback, which also gets the dialog so the caller
 * can act on it. On open, the list scrolls to the current entry.
 */
package com.ixvatra.ljgiu.lw.dialog

import adapter.BaseCheckableAdapter
import com.ixvatra.ljgiu.lw.base.BaseDialog
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.ViewClickKt
import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel

/**
 * curModel and subTitle mark the current position. They are compared by title string only, so any
 * entry with an equal title counts as current.
 */
class BookDirectoryDialog(
    mContext: Context,
    val title: String,
    val list: List<BookDirectoryModel>,
    val curModel: BookDirectoryModel? = null,
    val subTitle: String = "",
    val onCallback: (BookDirectoryModel, String, BookDirectoryDialog) -> Unit
) : BaseDialog(mContext) {
    override fun getContentViewId(): Int {
        return com.lfueneo.ghen.R.layout.dialog_book_directory
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun initView() {
        val iconClose = findViewById<QMUIAlphaImageButton>(R.id.icon_close)
        iconClose.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The last accepted click time is stored per view through ViewClickKt, so the 400 ms
            // window runs from the last accepted click. A Checkable view skips the time check.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(iconClose) > 400L || iconClose is Checkable) {
                ViewClickKt.setLastClickTime(iconClose, currentTimeMillis)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tv_title).text =
            "《$title》" + "-目录"
        findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(context)
        val adapter = MyAdapter(curModel, subTitle) { curModel, subTitle ->
            onCallback.invoke(curModel, subTitle, this@BookDirectoryDialog)
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // toMutableList gives the adapter its own list, so changes to the adapter's data do not
        // touch the constructor's list.
        adapter.setNewInstance(list.toMutableList())
        if (curModel != null) {
            var curPosition = -1
            // This scans every entry, and the last entry whose title matches wins. For titles [A,
            // B, C] with curModel B, curPosition becomes 1. If nothing matches, it stays -1 and no
            // scroll happens.
            adapter.data.forEach {
                if (it.title == curModel.title) {
                    curPosition = adapter.data.indexOf(it)
                }
            }
            if (curPosition > -1) {
                findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(curPosition)
            }
        }
    }

    class MyAdapter(
        val curModel: BookDirectoryModel?,
        val subTitle: String,
        val onSubClick: (BookDirectoryModel, String) -> Unit
    ) : BaseCheckableAdapter<BookDirectoryModel, BaseViewHolder>(com.lfueneo.ghen.R.layout.item_book_directory) {
        override fun convert(holder: BaseViewHolder, item: BookDirectoryModel) {
            val iconMark = holder.getView<ImageView>(com.lfueneo.ghen.R.id.icon_mark)
            val rvSub = holder.getView<RecyclerView>(com.lfueneo.ghen.R.id.rv_sub)
            val tvTitle = holder.getView<TextView>(com.lfueneo.ghen.R.id.tv_title)
            // Entries without sub-titles are leaves. They hide the mark and the nested list, and
            // only the leaf matching curModel's title gets colorPrimary.
            if (item.childTileList.isNullOrEmpty()) {
                iconMark.visibility = View.GONE
                rvSub.visibility = View.GONE
                if (curModel != null) {
                    if (item.title == curModel.title) {
                        tvTitle.setTextColor(ContextCompat.getColor(
                            context,
                            com.lfueneo.ghen.R.color.colorPrimary
                        ))
                    } else {
                        tvTitle.setTextColor(Color.parseColor("#1E1E1E"))
                    }
                }
            } else {
                // Holders are recycled, so the mark, the text color and the collapsed state are
                // reset first. Otherwise an expansion left by another item would carry over.
                iconMark.isSelected = false
                tvTitle.setTextColor(Color.parseColor("#1E1E1E"))
                iconMark.visibility = View.VISIBLE
                rvSub.visibility = View.GONE
                // A new SubAdapter is made on each bind and gets subTitle so it can highlight the
                // current sub-title.
                val subAdapter = SubAdapter(subTitle)
                rvSub.layoutManager = LinearLayoutManager(context)
                rvSub.adapter = subAdapter
                subAdapter.setNewInstance(item.childTileList)
                // Clicks that ClickGuard reports as too fast are dropped. Other clicks report the
                // parent entry together with the clicked sub-title string.
                subAdapter.setOnItemClickListener { adapter, view, position ->
                    if (ClickGuard.isFastClick()) {
                        return@setOnItemClickListener
                    }
                    onSubClick.invoke(item, subAdapter.getItem(position))
                }
                if (curModel != null) {
                    // An entry starts expanded only if it contains subTitle and its title also
                    // matches curModel. A sub-title string shared by two entries therefore expands
                    // just the current one.
                    if (item.childTileList.contains(subTitle)) {
                        if (item.title == curModel.title) {
                            rvSub.visibility = View.VISIBLE
                            iconMark.isSelected = true
                        }
                    }
                }
            }
            holder.setText(com.lfueneo.ghen.R.id.tv_title, item.title)
            val itemView = holder.itemView
            // Toggling is stored only in the views, so a later bind collapses the entry again
            // unless it is the current one.
            itemView.setOnClickListener {
                // Ignore repeated clicks within 400 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickKt.getLastClickTime(itemView) > 400L || itemView is Checkable) {
                    ViewClickKt.setLastClickTime(itemView, currentTimeMillis)
                    // A leaf click reports the entry with an empty sub-title instead of expanding
                    // anything.
                    if (item.childTileList.isNullOrEmpty()) {
                        onSubClick.invoke(item, "")
                        return@setOnClickListener
                    }
                    if (rvSub.visibility == View.VISIBLE) {
                        rvSub.visibility = View.GONE
                        iconMark.isSelected = false
                    } else {
                        rvSub.visibility = View.VISIBLE
                        iconMark.isSelected = true
                    }
                }
            }
        }
    }


    class SubAdapter(val subTitle: String) :
        BaseCheckableAdapter<String, BaseViewHolder>(com.lfueneo.ghen.R.layout.item_book_sub) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val tvSub = holder.getView<TextView>(com.lfueneo.ghen.R.id.tv_sub)
            // Exact string equality decides the highlight: a match gets colorPrimary, anything
            // else gets black444.
            if (item == subTitle) {
                tvSub.setTextColor(ContextCompat.getColor(
                    context,
                    com.lfueneo.ghen.R.color.colorPrimary
                ))
            } else {
                tvSub.setTextColor(ContextCompat.getColor(
                    context,
                    com.lfueneo.ghen.R.color.black444
                ))
            }
            holder.setText(com.lfueneo.ghen.R.id.tv_sub, item)
        }
    }
}
