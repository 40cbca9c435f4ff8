/*
 * Callback that shows each string it receives in the fragment's tv_ji text view.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.widget.TextView
import com.ixvatra.ljgiu.lw.R

class NoteDuanShiJiText(private val fragment: NoteDuanShiFragment) : ((String) -> Unit) {
    override fun invoke(ji: String) {
        // The view is looked up again on every call rather than cached.
        fragment.requireView()
                .findViewById<TextView>(R.id.tv_ji)
                .text = ji
    }

}
