/*
 * Binds each BaZiLibraryModel to a row of item_ba_zi_library, and mixes in LoadMoreModule so
 * further pages of rows can be appended to the same adapter.
 */
package app.ui.core.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.BaZiLibraryModel

/**
 * Rows of the famous-charts library: name, pillars and note, paged by load-more.
 */
class BaZiLibraryAdapter : BaseQuickAdapter<BaZiLibraryModel, BaseViewHolder>(R.layout.item_ba_zi_library), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BaZiLibraryModel) {
        // setText returns the holder, so the three fields chain, with remark going into tv_desc.
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_ba_zi, item.baZi)
            .setText(R.id.tv_desc, item.remark)
    }
}
