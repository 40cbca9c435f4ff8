/*
 * Shows the 选吉日 tree through two node providers: category nodes as full-width title rows, child
 * nodes as chips. getItemType picks the provider by node class, so its 0 and 1 must equal the
 * providers' itemViewType.
 */
package app.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.CheckLuckyDayChildModel
import com.ixvatra.ljgiu.lw.entity.CheckLuckyDayTypeModel
import com.lfueneo.ghen.R

/** 选吉日 categories: a full-width title row (icon and name), then its matters as chips in the grid. */
class LuckyDayTypeAdapter : BaseNodeAdapter() {
    init {
        // Full span makes the title fill a whole grid row, so each category's chips start on a new
        // line.
        addFullSpanNodeProvider(object : BaseNodeProvider() {
            override val itemViewType = 0
            override val layoutId = R.layout.item_lucky_day_type
            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                val type = item as CheckLuckyDayTypeModel
                helper.setText(R.id.tvTitle, type.title).setImageResource(R.id.ivIcon, type.iconRes)
            }
        })
        addNodeProvider(object : BaseNodeProvider() {
            override val itemViewType = 1
            override val layoutId = R.layout.item_lucky_day_child
            override fun convert(helper: BaseViewHolder, item: BaseNode) {
                helper.setText(R.id.tvChild, (item as CheckLuckyDayChildModel).childType)
            }
        })
    }

    /**
     * Every node that is not a category goes to type 1, whose provider casts it to
     * CheckLuckyDayChildModel.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) = if (data[position] is CheckLuckyDayTypeModel) 0 else 1
}
