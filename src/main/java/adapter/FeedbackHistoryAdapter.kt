package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.FeedbackHistoryModel
import com.lfueneo.ghen.R

/** The user's sent feedback: type, text, the reply once there is one, and the time sent. */
class FeedbackHistoryAdapter : BaseQuickAdapter<FeedbackHistoryModel, BaseViewHolder>(R.layout.item_feedback_history), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FeedbackHistoryModel) {
        holder.setText(R.id.tvType, item.contactTypeName)
            .setText(R.id.tvContent, item.contactData)
            .setText(R.id.tvReply, "回复：" + item.replyContent)
            .setGone(R.id.tvReply, item.replyContent.isEmpty())
            .setText(R.id.tvTime, item.createTime)
    }
}
