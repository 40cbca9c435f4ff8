/*
 * Lists VIP products, each with its price, a struck-through original price, its name and its
 * remark, and draws the checked product on a different background.
 */
package adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel

class VipPayAdapter : BaseCheckableAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_pay) {
    init {
        // The first product starts out checked.
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // The row's place in the data list is compared with the checked position.
        if (getItemPosition(item) == baseCheckPosition) {
            holder.setBackgroundResource(R.id.viewBg, R.drawable.bg_dialog)
        } else {
            holder.setBackgroundResource(R.id.viewBg, R.mipmap.bp_vip_nor)
        }

        holder.setText(R.id.tvPrice, item.productPrice)
        // The strike-through flag is ORed in, so the text view's other paint flags are kept.
        holder.getView<TextView>(R.id.tvOriginalPrice).apply {paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG}
        holder.setText(R.id.tvOriginalPrice, "原价:¥" + item.productOriginalPrice)
        holder.setText(R.id.tvVipType, item.productName)
        holder.setText(R.id.tvVipTips, item.remark)
    }
}
