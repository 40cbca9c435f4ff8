/*
 * Draws the feedback types as chips: the one at the inherited check position gets the primary
 * colour on a red frame, the rest gray.
 */
package adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.FeedbackTypeModel
import com.lfueneo.ghen.R

/** Feedback type chips; none is checked until the user taps one. */
class FeedbackTypeAdapter : BaseCheckableAdapter<FeedbackTypeModel, BaseViewHolder>(R.layout.item_feedback_type) {
    init {
        // -1 matches no index, so no chip is checked until updateCheckPosition moves the check.
        baseCheckPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackTypeModel) {
        val checked = holder.bindingAdapterPosition == baseCheckPosition
        holder.setText(R.id.tvType, item.name)
            .setTextColor(R.id.tvType, ContextCompat.getColor(context, if (checked) R.color.colorPrimary else R.color.black444))
            .setBackgroundResource(R.id.tvType, if (checked) R.drawable.shape_red_frame_solid8 else R.drawable.shape_gray_solid8)
    }
}
