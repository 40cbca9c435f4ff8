/*
 * Throttles repeated taps, then hides the keyboard and opens a DuanShiSelectDialog under the
 * fragment's tv_ji, matching its width and passing its current text. Views are looked up through
 * requireView(), so taps must arrive while the fragment's view exists.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lxj.xpopup.XPopup
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.DuanShiSelectDialog
import com.lfueneo.ghen.R.dimen
import com.lxj.xpopup.core.BasePopupView

/**
 * tv_ji 的点击监听：防止重复点击后，在 tv_ji 下方弹出 DuanShiSelectDialog 供选择。
 */
class JiSelectClickListener(
    private val target: View,
    private val minInterval: Long,
    private val fragment: NoteDuanShiFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(target)
        // Taps within minInterval of the last accepted one are dropped unless target is Checkable;
        // with minInterval 500, last 1000 and now 1400, 400 <= 500 so it returns.
        if (currentTime - lastClickTime <= minInterval
            && target !is Checkable
        ) {
            return
        }
        // Only accepted taps refresh the stored time, so dropped taps never extend the wait.
        ViewClickKt.setLastClickTime(target, currentTime)

        val v = target as TextView
        fragment.callHideKeyboard()

        val builder = XPopup.Builder(fragment.getHostActivity())
        builder.popupWidth(fragment.requireView().findViewById<TextView>(R.id.tv_ji).width)
        builder.offsetX(0)
        builder.atView(fragment.requireView().findViewById<TextView>(R.id.tv_ji))
        builder.offsetY(0)
        builder.hasShadowBg(false)
        builder.borderRadius(fragment.resources.getDimensionPixelSize(dimen.dp_4).toFloat())
        builder.isDestroyOnDismiss(true)
        val popupView: BasePopupView = DuanShiSelectDialog(
            fragment.getHostActivity(),
            NoteDuanShiFragment.wuXingNames,
            fragment.requireView().findViewById<TextView>(R.id.tv_ji).text.toString(),
            NoteDuanShiJiText(fragment)
        )
        builder.asCustom(popupView)
        popupView.show()
    }
}
