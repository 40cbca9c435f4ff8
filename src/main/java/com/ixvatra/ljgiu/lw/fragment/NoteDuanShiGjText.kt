/*
 * Callback that shows each string it receives in the fragment's tv_gj text view.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R

class NoteDuanShiGjText(private val fragment: NoteDuanShiFragment) : (String) -> Unit {
    override fun invoke(gj: String) {
        // The view is looked up again on every call rather than cached.
        fragment.requireView()
                .findViewById<TextView>(R.id.tv_gj)
                .text = gj
    }

}
