package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.common.lib.base.util.view.ViewClickUtils

/**
 * Opens the fragment's address dialog, throttled by the last-click time stored on the target view.
 */
class AddressClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: ComposingStickFragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(targetView)
        // Repeated clicks within the interval are ignored, except on checkable views
        if (currentTimeMillis - lastClickTime > intervalMillis || targetView is Checkable) {
            ViewClickUtils.setLastClickTime(targetView, currentTimeMillis)
            // Throws ClassCastException unless the target is a TextView, so the dialog never
            // opens.
            val text = targetView as TextView

            fragment.openAddressDialog()
        }
    }
}
