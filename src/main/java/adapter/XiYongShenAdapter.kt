/*
 * Binds each XiYongShenModel to a row with its title, its analysis text and a five-column grid of
 * element icons. The grid has one icon per name in xiYonShen split on 、, and a nested
 * FiveElementAdapter draws it.
 */
package adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.entity.XiYongShenModel

class XiYongShenAdapter: BaseCheckableAdapter<XiYongShenModel, BaseViewHolder>(R.layout.item_love_god){
    override fun convert(holder: BaseViewHolder, item: XiYongShenModel) {
        holder.setText(R.id.tvTitle, item.title + ":")
        holder.setText(R.id.tvDesc, item.xiYonShenAnalysis)
        val rvLoveGodImg = holder.getView<RecyclerView>(R.id.rvLoveGodImg)
        // An empty xiYonShen splits into one empty string, and FiveElementAdapter shows no icon
        // for it.
        val items = item.xiYonShen.split("、")
        if (items.isNullOrEmpty()) {
            rvLoveGodImg.visibility = View.GONE
        } else {
            rvLoveGodImg.visibility = View.VISIBLE
            val adapter = FiveElementAdapter()
            rvLoveGodImg.layoutManager = GridLayoutManager(context, 5)
            // The decoration is added only once, so a recycled row does not stack spacing on each
            // bind.
            if (rvLoveGodImg.itemDecorationCount == 0) rvLoveGodImg.addItemDecoration(GridSpaceItemDecoration(5, 0, 10))
            rvLoveGodImg.adapter = adapter
            adapter.setList(items)
        }
    }
}
