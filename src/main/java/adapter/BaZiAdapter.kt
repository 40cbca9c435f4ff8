/*
 * Shows each string of the list as the text of tvItem, one row per string.
 */
package adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R

class BaZiAdapter : BaseCheckableAdapter<String, BaseViewHolder>(R.layout.item_si_zhu_ba_zi) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvItem, item)
    }

}
