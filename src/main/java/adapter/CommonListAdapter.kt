package adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.lfueneo.ghen.R

/**
 * 通用列表弹窗的行：标题，选中的行（isSelect）换主题色。
 */
class CommonListAdapter : BaseQuickAdapter<CommonModel, BaseViewHolder>(R.layout.item_report_type_list) {
    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.setText(R.id.tvTitle, item.title)
            .setTextColor(R.id.tvTitle, ContextCompat.getColor(context, if (item.isSelect) R.color.colorPrimary else R.color.black444))
        holder.getView<android.widget.TextView>(R.id.tvTitle).isSelected = item.isSelect
    }
}
