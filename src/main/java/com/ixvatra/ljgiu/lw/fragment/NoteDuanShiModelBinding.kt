/*
 * Stores a CSBasicModel on the fragment and fills the four note views and the summary field from
 * it; a null model only shows a message and leaves the views untouched.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.EditText
import android.widget.TextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel

/**
 * 把案例数据填充到页面各项；数据为空时提示“暂无数据”，未保存的案例额外给出提示。
 */
fun NoteDuanShiFragment.bindModel(model: CSBasicModel?) {
    if (model == null) {
        NoteDuanShiFragment.showMessage(this, "暂无数据")
        return
    }
    // Stored first because each later line reads it back via getModel(this)!!, which throws on
    // null.
    setModel(model)
    if (NoteDuanShiFragment.getModel(this)!!.isSaveCase == 0) {
        // An unsaved case only gets a warning; the fields below are still filled.
        NoteDuanShiFragment.showMessage(this, "未保存的案例不支持此功能")
    }
    requireView().findViewById<TextView>(R.id.tv_sw).setText(NoteDuanShiFragment.getModel(this)!!.baZiOpinion.noteWangSuai)
    requireView().findViewById<TextView>(R.id.tv_gj).setText(NoteDuanShiFragment.getModel(this)!!.baZiOpinion.noteGeJu)
    requireView().findViewById<TextView>(R.id.tv_xi).setText(NoteDuanShiFragment.getModel(this)!!.baZiOpinion.noteXi)
    requireView().findViewById<TextView>(R.id.tv_ji).setText(NoteDuanShiFragment.getModel(this)!!.baZiOpinion.noteJi)
    requireView().findViewById<EditText>(R.id.et_extra).setText(NoteDuanShiFragment.getModel(this)!!.baZiUserCase.noteSummary)
}
