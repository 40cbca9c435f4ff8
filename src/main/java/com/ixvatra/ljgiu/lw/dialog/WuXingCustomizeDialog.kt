/*
 * Shows a dialog that lets the user choose either a default entry or one custom string from a
 * list, and reports the choice through onCallback before closing. initView picks the list and
 * labels from type, restores the current selection from customValue, and wires the click handlers.
 * The default label and the list rows share selection state: choosing one clears the other. A row
 * reports its own string, while the default reports an empty string.
 */
package com.ixvatra.ljgiu.lw.dialog

import com.ixvatra.ljgiu.lw.base.BaseDialog
import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.singleClick

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.fragment.NoteDuanShiFragment
import kotlinx.android.synthetic.main.dialog_wu_xing_customize.*

class WuXingCustomizeDialog(
    mContext:Context,
    val type:Int,
    val default: String,
    val customValue: String,
    val onCallback: (data:String)->Unit
):BaseDialog(mContext) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_wu_xing_customize
    }

    // Every row shows the same prefix built from title, so title must be set before rows are
    // bound.
    class MyAdapter(var title:String = ""): BaseCheckableAdapter<String, BaseViewHolder>(R.layout.item_dialog_wu_xing_customize) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_title,"自定义"+title+"：")
            holder.setText(R.id.tv_customer,item)
            // A row is highlighted when its position in the data, found by value, equals the
            // adapter's checked position.
            holder.getView<TextView>(R.id.tv_customer).isSelected = baseCheckPosition == getItemPosition(item)
        }


    }



    override fun initView() {
        val adapter = MyAdapter()
        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                baseAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A rapid repeat click is ignored entirely, so the selection stays as it was.
                if (ClickGuard.isFastClick()) {
                    return
                }
                // The default is cleared, the row's string reported and the dialog closed only
                // when updateCheckPosition returns true; otherwise the click has no effect.
                if (adapter.updateCheckPosition(position)) {
                    if (tv_default.isSelected) {
                        tv_default.isSelected = false
                    }
                    val data = adapter.getItem(position)
                    onCallback.invoke(data)
                    dismiss()
                }
            }

        } )
        // Clear any checked row before the list is loaded, so nothing is highlighted unless
        // customValue matches below.
        adapter.updateCheckPosition(-1)
        // Types 1, 2 and 3 each set their own labels, and types 2 and 3 share the same wuXingNames
        // list; any other value, such as 0, falls through to the strengthLevels list.
        when(type){
            1-> {
                tv_title.text = "更换格局"
                // The title is assigned before setNewInstance, so the rows bound from the new data
                // already show the right prefix.
                adapter.title = "格局"
                tv_customize_title.text ="选择自定义格局"
                adapter.setNewInstance(NoteDuanShiFragment.geJuNames.toMutableList())
            }
            2->{
                tv_title.text = "喜用神自定义"
                adapter.title = "喜用神"
                tv_customize_title.text ="选择自定义喜用神"
                adapter.setNewInstance(NoteDuanShiFragment.wuXingNames.toMutableList())
            }
            3->{
                tv_title.text = "忌用神自定义"
                adapter.title = "忌用神"
                tv_customize_title.text ="选择自定义忌用神"
                adapter.setNewInstance(NoteDuanShiFragment.wuXingNames.toMutableList())
            }
            else ->{
                tv_title.text = "衰旺选择"
                adapter.title = "衰旺"
                tv_customize_title.text ="选择自定义衰旺"
                adapter.setNewInstance(NoteDuanShiFragment.strengthLevels.toMutableList())
            }
        }
        tv_default.text = default
        // An empty customValue means the default is chosen; the default click sends "" back for the
        // same reason.
        if(customValue.isEmpty()){
            tv_default.isSelected = true
        }else{
            tv_default.isSelected = false
            // A custom value absent from the list leaves neither the default nor any row
            // selected.
            if(adapter.data.contains(customValue)){
                // indexOf gives the first matching row, which matches the lookup in convert.
                adapter.updateCheckPosition(adapter.data.indexOf(customValue))
            }
        }
        // Choosing the default entry clears any custom selection
        tv_default.singleClick{
            // When the default is already selected, the click does nothing: it sends no callback
            // and the dialog stays open.
            if (!tv_default.isSelected) {
                tv_default.isSelected = true
                adapter.updateCheckPosition(-1)
                onCallback.invoke("")
                dismiss()
            }
        }
        // Closing sends no callback, so the caller keeps its previous value.
        ivClose.singleClick{
            dismiss()
        }
    }
}
