/*
 * Builds each comparison-table row: the title, then one cell per chart, made in code in layCells.
 * updateSelection stores the last row's position so convert hides the divider under it, as under
 * any isLastRow item.
 */
package adapter

import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.MultiChartTableParentModel
import com.lfueneo.ghen.R

/**
 * 合盘对照表的一行：标题，再是各盘一格（value1 在上，value2 在下，各用自己的颜色）。
 * updateSelection 记下当前表的末行：末行下不画分隔线。
 */
class MultiChartTableAdapter : BaseQuickAdapter<MultiChartTableParentModel, BaseViewHolder>(R.layout.item_multi_chart_table) {
    /**
     * -1 matches no position, so until updateSelection runs only isLastRow hides a divider.
     */
    private var lastRow = -1

    /** [tableIndex] names the shown table, whose rows the dialog has just set. */
    fun updateSelection(lastRow: Int, @Suppress("UNUSED_PARAMETER") tableIndex: Int) {
        this.lastRow = lastRow
    }

    override fun convert(holder: BaseViewHolder, item: MultiChartTableParentModel) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setGone(R.id.viewDivider, item.isLastRow || holder.bindingAdapterPosition == lastRow)
        val cells = holder.getView<LinearLayout>(R.id.layCells)
        // Recycled rows still hold the cells of their last item, so they are cleared before
        // rebuilding.
        cells.removeAllViews()
        item.listChild.forEach { child ->
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.text = SpanUtils().append(child.value1).setForegroundColor(ContextCompat.getColor(context, child.value1Color)).apply {
                // The second line is added only when value2 has text, so single-value cells stay
                // one line tall.
                if (child.value2.isNotEmpty()) appendLine().append(child.value2).setForegroundColor(ContextCompat.getColor(context, child.value2Color))
            }.create()
            if (child.isCellTitle) cell.setTypeface(null, Typeface.BOLD)
            // Width 0 and weight 1 give all cells equal shares of the row.
            cells.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
