package core.app.common.base.adapter

import app.util.GameTipsHelper
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.lfueneo.ghen.R

/** The calendar page's pillar grid: a day's year, month, day and hour pillars (title, stem, branch, 纳音), in their elements' colours. */
class FortuneAdapter : BaseQuickAdapter<BaZiListOnSiZhuModel, BaseViewHolder>(R.layout.item_fortune) {
    override fun convert(holder: BaseViewHolder, item: BaZiListOnSiZhuModel) {
        holder.setText(R.id.tvFortuneTitle, item.title)
            .setText(R.id.tvFortuneGan, item.tianGan)
            .setTextColor(R.id.tvFortuneGan, ContextCompat.getColor(context, GameTipsHelper.getColor(item.tianGan)))
            .setText(R.id.tvFortuneZhi, item.diZhi)
            .setTextColor(R.id.tvFortuneZhi, ContextCompat.getColor(context, GameTipsHelper.getColor(item.diZhi)))
            .setText(R.id.tvFortuneNaYin, item.naYin)
    }
}
