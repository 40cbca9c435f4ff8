/*
 * Handles taps on the dialog's close icon with a time-based debounce. An accepted tap calls
 * onCancel on the dialog's listener, then dismisses the dialog.
 */
package tai.mengzhu.circle.dialog

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import tai.mengzhu.circle.util.click.getLastClickTime
import tai.mengzhu.circle.util.click.setLastClickTime

/**
 * 带防抖的取消按钮点击监听
 */
class CancelClickListener(//。。。目标点击控件
        private val target: View,
        //。。。时间间隔
        private val interval: Long,
        private val dialog: DateTimeSelectDialog
) : View.OnClickListener {

    /**
     * A tap passes when more than interval milliseconds have passed since the time
     * getLastClickTime returns for target, or whenever target is Checkable. With interval 400 and
     * a last tap at 1000, a tap at 1300 is dropped and one at 1401 runs.
     */
    override fun onClick(view: View) {
        //。。。判断时间
        val currentTime = System.currentTimeMillis()
        //。。。判断响应状态
        if (currentTime - target.getLastClickTime() > interval || target is Checkable) {
            //。。。给点击赋值
            target.setLastClickTime(currentTime)
            (target as ImageView).let {
                dialog.listener?.onCancel()
                dialog.dismiss()
            }
        }
    }
}
