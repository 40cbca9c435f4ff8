/*
 * Throttles taps on an image button, flips the selected flag of the fragment's visibility icon and
 * then has the fragment redraw its basic info.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import tai.mengzhu.circle.util.ext.lastClickTime
import com.ixvatra.ljgiu.lw.R

class IconVisibleClickListener (val target: View, val interval: Long,val seniorFragment:CSSeniorInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {//单击事件
        val currentTime = System.currentTimeMillis()//获取点击的时间
        //判断当前时间点击时间的差距
        if (currentTime - target.lastClickTime > interval || target is Checkable) {
            target.lastClickTime = currentTime //更新最后一次点击的时间
            (target as QMUIAlphaImageButton).let {
                seniorFragment.requireView().findViewById<QMUIAlphaImageButton>(R.id.iconVisible).isSelected = !seniorFragment.requireView().findViewById<QMUIAlphaImageButton>(R.id.iconVisible).isSelected
                // This runs after the flip, on every accepted tap; the cast above throws if the
                // target is not this button type.
                seniorFragment.showBasicInfo()
            }
        }
    }
}
