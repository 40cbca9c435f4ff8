/*
 * Binds each BirthplaceModel to one row of item_birthplace, writing its title into tvTitle and its
 * value into tvValue.
 */
package adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.BirthplaceModel

class BirthplaceAdapter: BaseCheckableAdapter<BirthplaceModel, BaseViewHolder>(R.layout.item_birthplace) {

    override fun convert(holder: BaseViewHolder, item: BirthplaceModel) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvValue, item.value)
    }

}
