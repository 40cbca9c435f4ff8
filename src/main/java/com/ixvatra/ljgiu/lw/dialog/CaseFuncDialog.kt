/*
 * Shows a dialog of actions for one case model and forwards each chosen action to an
 * OnFuncListener. The header has text buttons for rename, delete, remove from group and close.
 * Below them is a 4-column grid of icons, and feature switches decide which icons appear. Each
 * icon's drawable id is both the image shown and the key that picks the action when tapped.
 * setOnFuncListener must be called before the user taps, because callbacks made without a listener
 * silently do nothing.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import adapter.BaseCheckableAdapter
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.singleClick

import android.app.Activity
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import kotlinx.android.synthetic.main.dialog_case_func.*

class CaseFuncDialog(private val mContext: Activity, private val bean: ComposingStickCaseModel) : BaseDialog(mContext) {

    // Stays null until setOnFuncListener runs, and every callback goes through a safe call, so
    // taps made before then only show or dismiss dialogs.
    private var mListener: OnFuncListener? = null

    override fun getContentViewId(): Int = R.layout.dialog_case_func

    override fun initView() {
        run {
            tvEditName.singleClick {
                // Opens the rename dialog and then dismisses this one, and the entered name is
                // reported together with bean.id.
                EditNameDialog(context) { name ->
                    mListener?.onEditName(bean.id, name)
                }.show()
                dismiss()
            }
            tvDelete.singleClick {
                // The listener hears about a delete only after the user confirms in the tips
                // dialog; this dialog is then dismissed.
                CommonTipsDialog.showDialog(mContext, content = "删除后不可恢复，是否确认删除?",
                    rightText = "确认删除",
                    rightTextColor = R.color.white, listener = object : CommonTipsDialog.TipListener {
                        override fun doRightEvent(dialog: CommonTipsDialog) {
                            mListener?.onDelete(bean.id, bean.caseName)
                            dismiss()
                        }
                    }, rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8)
            }
            // Unlike the other header actions, this one leaves the dialog open.
            tvRemoveGroup.singleClick {
                mListener?.onRemoveGroup(bean.id, bean.caseName, bean.groupId)
            }
            ivClose.singleClick {
                dismiss()
            }
        }
        run {
            // Two icons are always present and each switch can add one more; for example, with
            // both switches on there are four items, which fill a single row of the grid.
            val data = mutableListOf<Int>()
            data.add(R.mipmap.icon_composing_desc)
            data.add(R.mipmap.icon_composing_duan_shi)
            if (FuncSwitchUtils.isHavePaiPanReport()) {
                data.add(R.mipmap.icon_composing_report)
            }
            if (FuncSwitchUtils.isShowPaiPanPdf()) {
                data.add(R.mipmap.icon_composing_download)
            }
            val mAdapter = MyAdapter()
            rv_list.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            rv_list.addItemDecoration(GridSpaceItemDecoration(4, 0, 50))
            rv_list.adapter = mAdapter
            // Only taps on the R.id.icon child view reach the child click listener below.
            mAdapter.addChildClickViewIds(R.id.icon)
            mAdapter.setOnItemChildClickListener { adp, view, position ->
                if (ClickGuard.isFastClick()) return@setOnItemChildClickListener
                when (view.id) {
                    R.id.icon -> {
                        // The item is the drawable id itself, so the when below matches on it, and
                        // an unmatched id does nothing.
                        val resId: Int? = mAdapter.getItem(position)
                        when (resId) {
                            R.mipmap.icon_composing_desc -> {
                                // The description dialog opens on top of this one, which stays
                                // open; on save, the remark is written into bean in place before
                                // onDesc receives it.
                                ComposingDescInputDialog(
                                    mContext,
                                    bean.id,
                                    bean.caseName,
                                    if (bean.caseRemark.isNullOrEmpty()) "" else bean.caseRemark ?: ""
                                ) {
                                    bean.caseRemark = it
                                    mListener?.onDesc(bean)
                                }.show()
                            }

                            R.mipmap.icon_composing_duan_shi -> {
                                dismiss()
                                mListener?.onDuanShi(bean)
                            }

                            R.mipmap.icon_composing_report -> {
                                dismiss()
                                mListener?.onReport(bean)
                            }

                            R.mipmap.icon_composing_download -> {
                                dismiss()
                                mListener?.onDownload(bean)
                            }
                        }
                    }
                }
            }
            // The data is supplied only after the layout, decoration and click handling are set
            // up.
            mAdapter.setNewInstance(data)
        }
    }

    // Binds each Int item straight into the icon ImageView as an image resource.
    class MyAdapter : BaseCheckableAdapter<Int, BaseViewHolder>(R.layout.item_dialog_case_func) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.getView<ImageView>(R.id.icon).setImageResource(item)
        }
    }

    fun setOnFuncListener(listener: OnFuncListener) {
        mListener = listener
    }


    interface OnFuncListener {
        fun onEditName(id: Long, name: String)
        fun onDelete(id: Long, caseName: String)
        /**
         * Has an empty default body, so implementers may ignore the remove-from-group action.
         */
        fun onRemoveGroup(id: Long, name: String, groupId: Long) {}
        fun onDesc(bean: ComposingStickCaseModel)
        fun onDuanShi(bean: ComposingStickCaseModel)
        fun onReport(bean: ComposingStickCaseModel)
        fun onDownload(bean: ComposingStickCaseModel)
    }

}
