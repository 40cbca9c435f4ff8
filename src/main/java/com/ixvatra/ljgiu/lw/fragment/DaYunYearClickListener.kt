/*
 * Throttles taps on a button, then asks the fragment to select the period whose year has been
 * reached; a tap passes after more than interval milliseconds since the target's stored last
 * click, or always if the target is Checkable.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.lastClickTime

class DaYunYearClickListener (val target: View, val interval: Long,val seniorFragment:CSSeniorInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {//单击事件
        val currentTime = System.currentTimeMillis()//获取点击的时间
        //判断当前时间点击时间的差距
        if (currentTime - target.lastClickTime > interval || target is Checkable) {
            target.lastClickTime = currentTime //更新最后一次点击的时间
            (target as QMUIAlphaImageButton).let {
                var position: Int = 0
                // The last index whose year is not after the current year wins: years 1990, 2000,
                // 2010 in 2005 give 1, and if none match the position stays 0.
                seniorFragment.mModel.daYunYearMap.forEachIndexed { index, daYunYearMapModel ->
                    if(DateParser2.getCurrentYear().compareTo(daYunYearMapModel.daYunYear)>=0){
                        position = index
                    }
                }
                seniorFragment.selectDaYun(position,true)


            }
        }
    }
}
