/*
 * Debounced click handler that, on an accepted click, hides the keyboard and opens a
 * DuanShiSelectDialog anchored directly under tv_gj and matching its width. The dialog offers
 * NoteDuanShiFragment.geJuNames, receives tv_gj's current text as the current value, and gets a
 * NoteDuanShiGjText built on the fragment as its callback. The last accepted click time is stored
 * per target view through ViewClickKt, so taps that come too soon after it are dropped.
 */
package com.ixvatra.ljgiu.lw.fragment

import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lxj.xpopup.XPopup

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.lxj.xpopup.core.BasePopupView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.DuanShiSelectDialog

class GeJuClickListener(
    private val target: View,
    interval: Long, val fragment: NoteDuanShiFragment

) : View.OnClickListener {
    /**
     * Minimum gap in milliseconds between accepted clicks, compared with a strict greater-than.
     * With 500, a tap 300 ms after the last accepted one is ignored and a tap 501 ms after is
     * handled.
     */
    private val interval: Long

    init {
        this.interval = interval
    }

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClick = ViewClickKt.getLastClickTime(target)
        // 距上次点击超过间隔，或 View 可选中时才响应
        if (currentTime - lastClick > interval || target is Checkable) {
            // 记录当前点击时间
            ViewClickKt.setLastClickTime(
                target,
                currentTime
            )
            val tv = target as TextView
            //隐藏键盘
            fragment.callHideKeyboard()
            // 选择框贴在 tv_gj 下方，与其同宽
            val builder = XPopup.Builder(fragment.getActivityOf())
            builder.popupWidth(fragment.requireView().findViewById<TextView>(R.id.tv_gj).width)
            builder.offsetX(0)
            builder.atView(fragment.requireView().findViewById<TextView>(R.id.tv_gj))
            builder.offsetY(0)
            builder.hasShadowBg(false)
            builder.borderRadius(fragment.resources.getDimensionPixelSize(com.lfueneo.ghen.R.dimen.dp_4).toFloat())
            builder.isDestroyOnDismiss(true)
            val popupView: BasePopupView = DuanShiSelectDialog(
                fragment.getActivityOf(),
                NoteDuanShiFragment.geJuNames,
                fragment.requireView().findViewById<TextView>(R.id.tv_gj).text.toString(),
                NoteDuanShiGjText(fragment)
            )
            builder.asCustom(popupView)
            popupView.show()

        }

    }
}
