/*
 * Shows each LiuNianModel as a row that holds its own vertical list of years, filled by a
 * LiuNianChildAdapter. A tap in that list goes through handleChildClick, which moves the child's
 * check mark and reports three things to the single listener set by setChildClickListener: the
 * outer row position, the child position and the model.
 */
package adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.ui.main.adapter.LiuNianChildAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.LiuNianModel

class LiuNianAdapter : BaseCheckableAdapter<LiuNianModel, BaseViewHolder>(R.layout.item_liu_nian2) {

    interface OnChildClickListener {
        fun onItemChildClick(position: Int, childPosition: Int, item: LiuNianModel)
    }

    /**
     * Holds only one listener; setting a new one replaces the old.
     */
    private var listener: OnChildClickListener? = null

    companion object {
        // Only positions strictly between the first and the last year are selectable
        fun handleChildClick(
            item: LiuNianModel,
            childAdapter: LiuNianChildAdapter,
            parentAdapter: LiuNianAdapter,
            holder: BaseViewHolder,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int) {
            // With five years, only positions 1 to 3 pass, and taps on 0 and 4 do nothing.
            if (position > 0 && position < item.listYear.size - 1) {
                childAdapter.updateCheckPosition(position)
                // bindingAdapterPosition is read at tap time, so it gives the row's current
                // position rather than its position at bind.
                parentAdapter.listener?.onItemChildClick(holder.bindingAdapterPosition, position, item)
            }
        }
    }

    fun setChildClickListener(listener: OnChildClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: LiuNianModel) {
        val rvLiuNianChild = holder.getView<RecyclerView>(R.id.rvLiuNianChild)
        // A new child adapter and layout manager are made on every bind, replacing whatever a
        // recycled row held.
        val childAdapter = LiuNianChildAdapter()
        rvLiuNianChild.layoutManager = LinearLayoutManager(context)
        rvLiuNianChild.adapter = childAdapter

        childAdapter.setOnItemClickListener { adapter, view, position ->
            handleChildClick(
                item,
                childAdapter,
                this,
                holder,
                adapter,
                view,
                position)
        }
        childAdapter.setList(item.listYear)
    }

}
