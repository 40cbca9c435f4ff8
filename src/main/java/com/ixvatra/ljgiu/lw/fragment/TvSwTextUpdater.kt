/*
 * Writes a selected string into the fragment's tv_sw, replacing whatever text it showed.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R

/**
 * 选择结果回调：把选中的文字写入 tv_sw。
 */
class TvSwTextUpdater(private val fragment: NoteDuanShiFragment) : (String) -> Unit {
    override fun invoke(p1: String) {
        fragment.requireView().findViewById<TextView>(R.id.tv_sw).text = p1
    }
}
