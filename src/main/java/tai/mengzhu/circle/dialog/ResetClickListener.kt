/*
 * Debounces taps on the select-today text and resets the wheel of the visible tab to the current
 * time, using the same elapsed-time check as the other dialog listeners.
 */
package tai.mengzhu.circle.dialog

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.github.gzuliyujiang.wheelpicker.b.f_2
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import tai.mengzhu.circle.R
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

/**
 * 带防抖的选择今天按钮点击监听
 */
class ResetClickListener(//。。。目标点击控件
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
                // Only tabs 0 and 1 react. On tab 2 an accepted tap still records its time but
                // changes nothing, and updateSectionVisibility hides the button there. The solar
                // wheel gets f_2.c() as its default value, and the lunar wheel goes through
                // setLunarWheelToNow.
                when (dialog.calendarType) {
                    0 -> dialog.findViewById<DatimeWheelLayout>(R.id.wheelDateTime).setDefaultValue(f_2.c())
                    1 -> dialog.setLunarWheelToNow()
                }
            }
        }
    }
}
