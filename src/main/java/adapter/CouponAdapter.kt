/*
 * Binds each retention coupon to a row, titled with the member type it applies to.
 */
package adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.loginAndVip.model.CouponModel
import com.lfueneo.ghen.R

/** 挽留优惠券：一行一张，写明适用的会员类型。 */
class CouponAdapter : BaseQuickAdapter<CouponModel, BaseViewHolder>(R.layout.item_report_type_list) {
    override fun convert(holder: BaseViewHolder, item: CouponModel) {
        // vipType is shown as given, not mapped to a label.
        holder.setText(R.id.tvTitle, "优惠券 " + item.vipType)
    }
}
