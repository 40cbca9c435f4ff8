/*
 * Binds one row per DaYunDataModel and fills year, stem, branch and the two star texts from the
 * item's baZiShenShaVo. The row whose layout position equals baseCheckPosition is highlighted. A
 * combined stem-branch label appears only when the item carries one.
 */
package app.chart.ui.main.adapter

import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.DaYunDataModel
import androidx.core.content.ContextCompat

class DaYunAdapter() : BaseCheckableAdapter<DaYunDataModel, BaseViewHolder>(R.layout.item_liu_nian) {

    init {
        baseCheckPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: DaYunDataModel) {
        // Both branches set a colour so that a recycled row loses a stale highlight, and with the
        // initial -1 no row is highlighted.
        if (holder.layoutPosition == baseCheckPosition){
            holder.setBackgroundColor(R.id.viewItemBg, ContextCompat.getColor(context, R.color.gray_DDD))
        }else{
            holder.setBackgroundColor(R.id.viewItemBg, ContextCompat.getColor(context, R.color.white))
        }
        holder.setText(R.id.tvYear, item.year)
        //天干
        holder.setText(R.id.tvTianGan, item.baZiShenShaVo.tianGan)
        //主星
        holder.setText(R.id.tvZhuXing, item.baZiShenShaVo.zhuXinStr)
        //地支
        holder.setText(R.id.tvDiZhi, item.baZiShenShaVo.diZhi)
        //副星
        holder.setText(R.id.tvFuXing, item.baZiShenShaVo.fuXinStr)
        // Only xiaoYunTG is tested; when it is non-empty the label is it joined with xiaoYunDZ, so
        // "A" plus "B" shows "AB".
        if (item.xiaoYunTG.isEmpty()){
            holder.setGone(R.id.tvXiaoYunGanZhi, true)
        }else{
            holder.setGone(R.id.tvXiaoYunGanZhi, false)
            holder.setText(R.id.tvXiaoYunGanZhi, item.xiaoYunTG + item.xiaoYunDZ)
        }
    }
}
