/*
 * Binds one saved case per row of a paged list (LoadMoreModule), each row showing a check mark,
 * name, zodiac, sex text, solar and lunar dates and eight stem/branch cells. convert compares the
 * row's adapter position with baseCheckPosition to set the check icon. It then sends each year,
 * month, day and hour stem and branch through bindGanZhi. bindGanZhi asks the item model for a
 * colour resource and an icon resource keyed by the cell text, so the choice of colour and icon is
 * made in the model, not here.
 */
package app.chart.ui.main.adapter

import android.widget.ImageView
import android.widget.TextView
import adapter.BaseCheckableAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import app.util.GameTipsHelper
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.module.LoadMoreModule

class ComposingStickCaseAdapter() :
    BaseCheckableAdapter<ComposingStickCaseModel, BaseViewHolder>(R.layout.item_select_composing_stick_case), LoadMoreModule {

    init {
        // Starts at -1, so no row shows as checked until a real position, which is 0 or higher, is
        // assigned.
        baseCheckPosition = -1
    }


    /**
     * Places the drawable in the end (right) slot and clears the other three slots, using the
     * drawable's intrinsic size as its bounds.
     */
    fun setRightIcon(view: TextView, resId: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, resId), null)
    }


    override fun convert(holder: BaseViewHolder, item: ComposingStickCaseModel) {
        // isSelected is written on every bind, as either true or false, so a recycled holder never
        // keeps an earlier row's check state.
        holder.getView<ImageView>(R.id.ivCheck).isSelected =
            baseCheckPosition == holder.bindingAdapterPosition
        holder.setText(R.id.tvCaseName, item.caseName)
        holder.setText(R.id.tvZodiac, "生肖：" + item.animal)
        holder.setText(R.id.tvSex, GameTipsHelper.getSexText(item.sex))
        holder.setText(R.id.tvDateTime, "公历：" + item.solarTimeText)
        holder.setText(R.id.tvLunarDateTime, "农历：" + item.lunarDateFormat)

        val tvTianGanValue2 = holder.getView<TextView>(R.id.tvTianGanValue2)
        val tvTianGanValue3 = holder.getView<TextView>(R.id.tvTianGanValue3)
        val tvTianGanValue4 = holder.getView<TextView>(R.id.tvTianGanValue4)
        val tvTianGanValue5 = holder.getView<TextView>(R.id.tvTianGanValue5)
        // The suffixes 2 to 5 map to year, month, day and hour in that order, and the branch cells
        // below follow the same pattern.
        bindGanZhi(tvTianGanValue2, item.tianGanYear, item)
        bindGanZhi(tvTianGanValue3, item.tianGanMonth, item)
        bindGanZhi(tvTianGanValue4, item.tianGanDay, item)
        bindGanZhi(tvTianGanValue5, item.tianGanHour, item)

        val tvDiZhiValue2 = holder.getView<TextView>(R.id.tvDiZhiValue2)
        val tvDiZhiValue3 = holder.getView<TextView>(R.id.tvDiZhiValue3)
        val tvDiZhiValue4 = holder.getView<TextView>(R.id.tvDiZhiValue4)
        val tvDiZhiValue5 = holder.getView<TextView>(R.id.tvDiZhiValue5)
        bindGanZhi(tvDiZhiValue2, item.diZhiYear, item)
        bindGanZhi(tvDiZhiValue3, item.diZhiMonth, item)
        bindGanZhi(tvDiZhiValue4, item.diZhiDay, item)
        bindGanZhi(tvDiZhiValue5, item.diZhiHour, item)
    }

    fun bindGanZhi(view: TextView, text: String, model: ComposingStickCaseModel) {
        view.text=text
        // getColorInt returns a colour resource id, which ContextCompat resolves to a colour int
        // for this context.
        val wuXingInt = model.getColorInt(text)
        val colorInt = ContextCompat.getColor(context,wuXingInt)
        view.setTextColor(colorInt)
        val res: Int = model.getImgRes(text)
        setRightIcon(view,res)
    }
}
