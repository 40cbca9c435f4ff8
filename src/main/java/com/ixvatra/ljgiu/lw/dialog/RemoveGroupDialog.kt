/*
 * Shows a bottom popup that lists groups, one row per TypeModel, each with a move button. The
 * button for the group matching curGroupId is disabled. Tapping any other row's button passes that
 * row's group id to onCallback and then closes the popup. The close icon closes it without a
 * callback.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.BaseCheckableAdapter
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.singleClick
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.lxj.xpopup.core.BottomPopupView
import com.ixvatra.ljgiu.lw.entity.TypeModel
import kotlinx.android.synthetic.main.dialog_remove_group.view.*

class RemoveGroupDialog(
    context: Context,
    val curGroupId: Long,
    val list: MutableList<TypeModel>,
    val onCallback: (Long) -> Unit,
) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        rv_list.layoutManager = LinearLayoutManager(context)
        val myAdapter = MyAdapter(curGroupId)
        rv_list.adapter = myAdapter
        // The constructor's list becomes the rows, so a click position is used directly as an
        // index for getItem below.
        myAdapter.setNewInstance(list)
        // Only views registered here reach the child click listener, so taps on btn_move trigger
        // it and taps elsewhere in the row do not.
        myAdapter.addChildClickViewIds(R.id.btn_move)
        myAdapter.setOnItemChildClickListener { adapter, view, position ->
            // ignore rapid repeated clicks
            if (ClickGuard.isFastClick()) {
                return@setOnItemChildClickListener
            }
            // Selecting the current group does nothing here as well, so onCallback never receives
            // curGroupId; the callback runs before dismiss.
            if (myAdapter.getItem(position).id != curGroupId) {
                onCallback.invoke(myAdapter.getItem(position).id)
                dismiss()
            }
        }
        icon_close.singleClick {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_remove_group
    }


    // Limits the popup's height to the dp_300 dimension resource.
    override fun getMaxHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dp_300)
    }

    // Compares each bound row's id against the group id it was given, to decide how that row's
    // move button looks.
    class MyAdapter(val curGroupId: Long) :
        BaseCheckableAdapter<TypeModel, BaseViewHolder>(R.layout.item_remove_group) {
        override fun convert(holder: BaseViewHolder, item: TypeModel) {
            holder.setText(R.id.tv_title, item.groupName)
            // Both branches set the color and the enabled flag because view holders are reused;
            // setting them in only one branch would leave a reused row with the previous row's
            // state.
            if (curGroupId == item.id) {
                holder.getView<TextView>(R.id.btn_move).setTextColor(Color.parseColor("#999999"))
                holder.getView<TextView>(R.id.btn_move).isEnabled = false
            } else {
                holder.getView<TextView>(R.id.btn_move).setTextColor(Color.parseColor("#AC8434"))
                holder.getView<TextView>(R.id.btn_move).isEnabled = true
            }
        }
    }
}
