/*
 * Debounces taps on the confirm text and sends an accepted tap to the dialog action for the tab
 * now selected, using the same elapsed-time check as the cancel listener.
 */
package tai.mengzhu.circle.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

/**
 * 带防抖的确定按钮点击监听
 */
class ConfirmClickListener(//。。。目标点击控件
        private val target: View,
        //。。。时间间隔
        private val interval: Long,
        private val dialog: DateTimeSelectDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        //。。。判断时间
        val currentTime = System.currentTimeMillis()
        //。。。判断响应状态
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            //。。。给点击赋值
            target.setLastClickTime(currentTime)
            (target as TextView).let {
                // Tab 1 confirms the lunar wheel, and 0 or any other value falls to the solar
                // confirm. Tab 2 sends no result and leaves the dialog open, because querySiZhu
                // only shows a tip and rebuilds the pillar text.
                when (dialog.calendarType) {
                    1 -> dialog.confirmLunarDateTime()
                    2 -> {
                        // 四柱八字 Tab 时，执行查询操作
                        dialog.querySiZhu()
                    }
                    else -> dialog.confirmSolarDateTime()
                }
            }
        }
    }
}
