/*
 * Click listener that opens the fragment's address dialog, with repeat clicks throttled by a
 * per-view last-click time kept through ViewClickKt.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt

class AddressClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: ComposingStickFragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        // Repeated clicks within the interval are ignored, except on checkable views
        if (currentTimeMillis - lastClickTime > intervalMillis || targetView is Checkable) {
            // Only an accepted click updates the stored time, so ignored taps never extend the
            // wait; for example, with 500 ms and a last click at 1000, a tap at 1400 is dropped.
            ViewClickKt.setLastClickTime(targetView, currentTimeMillis)
            val text = targetView as TextView

            fragment.openAddressDialog()
        }
    }
}
