package adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list with one checked row at baseCheckPosition (-1: none). Subclasses draw the check in convert.
 */
abstract class BaseCheckableAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    var baseCheckPosition = 0

    /**
     * Moves the check to [position] and redraws the old and the new row. Returns false, redrawing
     * nothing, when [position] is already checked.
     */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == baseCheckPosition) return false
        val old = baseCheckPosition
        baseCheckPosition = position
        if (old in data.indices) notifyItemChanged(old)
        if (position in data.indices) notifyItemChanged(position)
        return true
    }

    fun checkData(): T? = data.getOrNull(baseCheckPosition)

    companion object {
        fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
