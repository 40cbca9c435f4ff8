/*
 * Binds each pillar to its palace, its stem and branch, and its 十神.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.lfueneo.ghen.R

/**
 * 四柱宫位：年柱祖上、月柱父母兄弟、日柱自身与配偶、时柱子女，各柱的干支与十神。
 */
class SiZhuGongWeiAdapter : BaseQuickAdapter<BaZiListOnSiZhuModel, BaseViewHolder>(R.layout.item_si_zhu_gong_wei) {
    /**
     * Keyed by the pillar title; a title not in the map shows an empty palace.
     */
    private val palaces = mapOf("年柱" to "祖上宫", "月柱" to "父母兄弟宫", "日柱" to "夫妻宫", "时柱" to "子女宫")

    override fun convert(holder: BaseViewHolder, item: BaZiListOnSiZhuModel) {
        // Stem and branch are joined with no separator, e.g. 甲 and 子 give 甲子.
        holder.setText(R.id.tvTitle, item.title).setText(R.id.tvGongWei, palaces[item.title] ?: "")
            .setText(R.id.tvGanZhi, item.tianGan + item.diZhi).setText(R.id.tvShiShen, item.zhuXin)
    }
}
