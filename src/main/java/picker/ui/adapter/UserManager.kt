/*
 * Base adapter holding the picker state its subclasses share: the ordered selection list, seeded
 * from the parameter's pre-picked data, and the position of the row whose audio is playing.
 */
package picker.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import app.adapter.module.MediaPickerAdapterDelegate

abstract class UserManager(
    val parameter: MediaPickerParameter, val listener: LiuNianChildAdapter,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId), MediaPickerAdapterDelegate {

    /**
     * Subclasses add and remove entries directly, and list order is the selection order shown as
     * numbers.
     */
    val selectedItems = ArrayList<MediaModel>()

    init {
        selectedItems.addAll(parameter.getPickerData())
    }

    val pickedItems: ArrayList<MediaModel>
        get() = selectedItems

    val selectedCount: Int
        get() = selectedItems.size


    //播放音频时记录position
    var selectedPosition = -1
        private set

    fun getCurrentPosition(): Int {
        return selectedPosition
    }

    /**
     * Redraws the old and new rows so the pause icon moves. For example, going from 2 to 5
     * refreshes both rows, while passing the current value returns without a redraw.
     */
    fun setCurrentPosition(position: Int) {
        if (position == selectedPosition) {
            return
        }
        val oldPosition = selectedPosition
        selectedPosition = position

        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

}
