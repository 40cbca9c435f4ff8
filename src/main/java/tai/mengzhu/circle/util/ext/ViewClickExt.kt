package tai.mengzhu.circle.util.ext

import android.view.View
import android.widget.Checkable

/** The time of the view's last accepted click, kept by [ViewClickKt] as a tag on the view. */
var <T : View> T.lastClickTime: Long
    get() = ViewClickKt.getLastClickTime(this)
    set(value) = ViewClickKt.setLastClickTime(this, value)

/** A click listener that drops a click within [time] ms of the last accepted one (checkable views take every click). */
fun <T : View> T.singleClick(time: Long = 400, block: (T) -> Unit) = setOnClickListener {
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - lastClickTime > time || this is Checkable) {
        lastClickTime = currentTimeMillis
        block(this)
    }
}

/** One clock for clicks that have no view of their own (list rows): a click within 400 ms of the last accepted one is fast. */
object ClickGuard {
    private var lastTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastTime < 400L) return true
        lastTime = currentTimeMillis
        return false
    }
}
