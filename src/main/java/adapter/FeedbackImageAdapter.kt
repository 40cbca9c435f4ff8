/*
 * Shows the picked images through Glide from their media paths, and the add placeholder as a local
 * icon without a remove button.
 */
package adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.FeedbackImgModel
import com.lfueneo.ghen.R

/** The picked feedback images, each with a remove button, and the add placeholder. */
class FeedbackImageAdapter : BaseQuickAdapter<FeedbackImgModel, BaseViewHolder>(R.layout.item_feedback_image) {
    override fun convert(holder: BaseViewHolder, item: FeedbackImgModel) {
        // The close button is toggled on every bind, so a recycled placeholder row shows it again
        // once it holds an image.
        holder.setGone(R.id.ivClose, item.isAdd)
        if (item.isAdd) {
            holder.setImageResource(R.id.ivFeedbackImg, R.mipmap.icon_feedback_add)
        } else {
            Glide.with(context).load(item.mediaModel.path).into(holder.getView<ImageView>(R.id.ivFeedbackImg))
        }
    }
}
