/*
 * Lists stem and branch relations, each followed by the pillars it involves, counted from 1.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiModel
import com.lfueneo.ghen.R

/**
 * 干支关系：一行一条（如"甲己合"），后附所涉及的柱（第几列，[columns] 列中）。
 */
class GanZhiAdapter(private val columns: Int = 4) : BaseQuickAdapter<SiZhuGanZhiModel, BaseViewHolder>(R.layout.item_gan_zhi) {
    override fun convert(holder: BaseViewHolder, item: SiZhuGanZhiModel) {
        // pointArr holds 0-based columns; those at or past columns are dropped, e.g. [0, 2, 5]
        // with 4 columns gives 第1柱 第3柱.
        holder.setText(R.id.tvRelation, item.restrictiveRelation)
            .setText(R.id.tvColumns, item.pointArr.filter { it < columns }.joinToString(" ") { "第${it + 1}柱" })
    }
}
