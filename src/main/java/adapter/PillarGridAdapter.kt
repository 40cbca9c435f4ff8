/*
 * Binds one grid column per item: title items get the row labels, pillar items their values. The
 * two setters fix how many lines the multi-line rows take in every column.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.lfueneo.ghen.R

/**
 * One column a pillar (a title column first): 主星、天干、地支、藏干、副星、纳音、空亡、神煞. The
 * hidden-stem and shen-sha rows take as many lines as the fullest column, so the rows line up.
 */
class PillarGridAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_pillar_grid) {
    private var cangGanMax = 1
    private var shenShaMax = 1

    fun setCangGanMax(max: Int) {
        // Values below 1 become 1, e.g. 0 gives 1, so each row keeps at least one line.
        cangGanMax = max.coerceAtLeast(1)
    }

    fun setShenShaMax(max: Int) {
        shenShaMax = max.coerceAtLeast(1)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items of any other type leave the view as it was last bound.
        val m = item as? BaZiListOnSiZhuModel ?: return
        if (m.isTitle) {
            holder.setText(R.id.tvTitle, m.title).setText(R.id.tvZhuXin, "主星").setText(R.id.tvTianGan, "天干").setText(R.id.tvDiZhi, "地支")
                .setText(R.id.tvZangGan, "藏干").setText(R.id.tvFuXin, "副星").setText(R.id.tvNaYin, "纳音").setText(R.id.tvKongWang, "空亡")
                .setText(R.id.tvShenSha, "神煞")
        } else {
            holder.setText(R.id.tvTitle, m.title).setText(R.id.tvZhuXin, m.zhuXin).setText(R.id.tvTianGan, m.tianGan)
                .setText(R.id.tvDiZhi, m.diZhi).setText(R.id.tvZangGan, m.zangGan).setText(R.id.tvFuXin, m.fuXin)
                .setText(R.id.tvNaYin, m.naYin).setText(R.id.tvKongWang, m.kongWang).setText(R.id.tvShenSha, m.shenSha)
        }
        // Set on title and pillar columns alike: with cangGanMax 3, a column holding one hidden
        // stem still takes 3 lines, so rows line up.
        holder.getView<android.widget.TextView>(R.id.tvZangGan).setLines(cangGanMax)
        holder.getView<android.widget.TextView>(R.id.tvFuXin).setLines(cangGanMax)
        holder.getView<android.widget.TextView>(R.id.tvShenSha).setLines(shenShaMax)
    }
}
