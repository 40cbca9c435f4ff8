/*
 * Throttles taps on a text view, flips the fragment's status label between two captions and then
 * has the fragment refresh its daily data. The label's selected flag is the only state changed
 * here, and its caption follows that flag after each accepted tap.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.lastClickTime
import com.ixvatra.ljgiu.lw.R

class ExpandToggleClickListener (val target: View, val interval: Long, val seniorFragment: CSSeniorInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {//单击事件
        val currentTime = System.currentTimeMillis()//获取点击的时间
        //判断当前时间点击时间的差距
        if (currentTime - target.lastClickTime > interval || target is Checkable) {
            target.lastClickTime = currentTime //更新最后一次点击的时间
            (target as TextView).let {
                // The label is looked up by id on each use, so requireView() throws if the
                // fragment has no view at that moment.
                seniorFragment.requireView().findViewById<TextView>(R.id.tvShowStatus).isSelected = !seniorFragment.requireView().findViewById<TextView>(R.id.tvShowStatus).isSelected
                if (seniorFragment.requireView().findViewById<TextView>(R.id.tvShowStatus).isSelected) {
                    seniorFragment.requireView().findViewById<TextView>(R.id.tvShowStatus).text = "展开"
                } else {
                    seniorFragment.requireView().findViewById<TextView>(R.id.tvShowStatus).text = "收起"
                }
            }
            seniorFragment.refreshLiuRiData()
        }
    }
}
