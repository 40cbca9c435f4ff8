package com.ixvatra.ljgiu.lw.dialog

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nlf.calendar.I18n
import com.nlf.calendar.Solar
import com.nlf.calendar.util.LunarUtil
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.DaYunYearMapModel
import com.lfueneo.ghen.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_report_download.view.*

/**
 * 选择岁运下载：大运 from the case's daYunYearMap, then 流年 of that 大运, 流月 of that year, 流日 of that month and
 * 流时 of that day (each row filled when the one above is chosen), and which 原局/岁运 relations the download marks.
 */
class ReportDownloadDialog(
    val mContext: BaseActivity,
    val naYinYear: String,
    val daYunYearMap: ArrayList<DaYunYearMapModel>,
    val composingStickCaseModel: ComposingStickCaseModel,
    val onCallback: (ArrayList<BaZiListOnSiZhuModel>, ComposingStickCaseModel, String) -> Unit
) : BottomPopupView(mContext) {

    /** The chosen cycles, 大运 first; null while none is chosen. */
    var result: MutableList<BaZiListOnSiZhuModel>? = null

    // Relations marked on the download: among the natal pillars (原局) and of the chosen cycles (岁运)
    var yuanJuTianGan = true
    var yuanJuDiZhi = true
    var yuanJuZhengZhu = true
    var suiYunTianGan = true
    var suiYunDiZhi = true
    var suiYunZhengZhu = true

    /** A choice of one row: its label, its pillar and a time inside its span. */
    class Option(val label: String, val pillar: BaZiListOnSiZhuModel, val time: Solar)

    private val chosen = arrayOfNulls<Option>(5)

    companion object {
        /** A pillar [gz] titled [title], its stars read from the day stem [dayGan] (lunar-java's tables). */
        fun pillar(title: String, gz: String, dayGan: String): BaZiListOnSiZhuModel {
            I18n.init() // lunar-java fills its tables on first use
            val hide = LunarUtil.ZHI_HIDE_GAN[gz.substring(1, 2)]!!
            return BaZiListOnSiZhuModel().apply {
                setTitle(title)
                tianGan = gz.substring(0, 1)
                diZhi = gz.substring(1, 2)
                zhuXin = if (title == "日柱") "日主" else LunarUtil.SHI_SHEN_GAN[dayGan + tianGan]
                zangGan = hide.joinToString("\n")
                zangGanCount = hide.size
                fuXin = hide.joinToString("\n") { LunarUtil.SHI_SHEN_GAN[dayGan + it]!! }
                naYin = LunarUtil.NAYIN[gz]
                this.xun = LunarUtil.getXun(gz)
                kongWang = LunarUtil.getXunKong(gz)
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_report_download
    }

    override fun onCreate() {
        super.onCreate()
        tvNaYin.text = "${composingStickCaseModel.caseName}  年命：$naYinYear"
        fill(0, daYunYearMap.map {
            val yunPillar = it.yunPaiPanData.apply { setTitle("大运") }
            Option("${it.daYunYear} ${it.yunTianGan}${it.yunDiZhi}", yunPillar, Solar.fromYmd(it.daYunYear.toInt(), 7, 1))
        })
        cbYuanJuTianGan.setOnCheckedChangeListener { _, checked -> yuanJuTianGan = checked }
        cbYuanJuDiZhi.setOnCheckedChangeListener { _, checked -> yuanJuDiZhi = checked }
        cbYuanJuZhengZhu.setOnCheckedChangeListener { _, checked -> yuanJuZhengZhu = checked }
        cbSuiYunTianGan.setOnCheckedChangeListener { _, checked -> suiYunTianGan = checked }
        cbSuiYunDiZhi.setOnCheckedChangeListener { _, checked -> suiYunDiZhi = checked }
        cbSuiYunZhengZhu.setOnCheckedChangeListener { _, checked -> suiYunZhengZhu = checked }
        ivClose.setOnClickListener(ReportDownloadCloseClickListener(ivClose, 400L, this))
        tvOk.setOnClickListener(ReportDownloadConfirmClickListener(tvOk, 400L, this))
    }

    private fun row(level: Int): LinearLayout = arrayOf(llDaYun, llLiuNian, llLiuYue, llLiuRi, llLiuShi)[level]

    /** Shows [options] in row [level] and empties the rows below it. */
    private fun fill(level: Int, options: List<Option>) {
        for (i in level until 5) {
            row(i).removeAllViews()
            chosen[i] = null
        }
        for (option in options) {
            val chip = TextView(context).apply {
                text = option.label
                setPadding(24, 10, 24, 10)
                setBackgroundResource(R.drawable.selector_download_option)
                setTextColor(ContextCompat.getColor(context, R.color.black444))
            }
            chip.setOnClickListener { choose(level, option, chip) }
            row(level).addView(chip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = 16
            })
        }
    }

    /** Chooses [option] of row [level] (or un-chooses it when chosen) and offers the next row's choices. */
    private fun choose(level: Int, option: Option, chip: TextView) {
        val again = chosen[level] == option
        for (i in 0 until row(level).childCount) {
            (row(level).getChildAt(i) as TextView).apply {
                isSelected = !again && this == chip
                setTextColor(if (isSelected) Color.WHITE else ContextCompat.getColor(context, R.color.black444))
            }
        }
        if (again) {
            if (level < 4) fill(level + 1, emptyList())
            chosen[level] = null
        } else {
            if (level < 4) fill(level + 1, next(level, option.time))
            chosen[level] = option
        }
        result = chosen.takeWhile { it != null }.map { it!!.pillar }.toMutableList().takeIf { it.isNotEmpty() }
    }

    /** The choices of the row below [level], inside the span of [time]. */
    private fun next(level: Int, time: Solar): List<Option> {
        val dayGan = composingStickCaseModel.tianGanDay
        return when (level) {
            // the ten years of the 大运
            0 -> (0 until 10).map {
                val s = Solar.fromYmd(time.year + it, 7, 1)
                val gz = s.lunar.yearInGanZhiExact
                Option("${s.year} $gz", pillar("流年", gz, dayGan), s)
            }
            // the twelve months from 寅 (立春) to 丑 (小寒 of the next year), each taken on the 15th
            1 -> (0 until 12).map {
                val s = Solar.fromYmd(time.year + (it + 1) / 12, (it + 1) % 12 + 1, 15)
                val gz = s.lunar.monthInGanZhiExact
                Option("${gz}月", pillar("流月", gz, dayGan), s)
            }
            // the days from the month's 节 to the day before the next 节
            2 -> {
                val jie = time.lunar.prevJie.solar
                val end = time.lunar.nextJie.solar
                var s = Solar.fromYmd(jie.year, jie.month, jie.day)
                val days = ArrayList<Option>()
                while (s.isBefore(Solar.fromYmd(end.year, end.month, end.day))) {
                    val gz = s.lunar.dayInGanZhiExact
                    days.add(Option("${s.month}/${s.day} $gz", pillar("流日", gz, dayGan), s))
                    s = s.next(1)
                }
                days
            }
            // the twelve double hours of the day
            else -> (0 until 12).map {
                val gz = Solar.fromYmdHms(time.year, time.month, time.day, it * 2, 0, 0).lunar.timeInGanZhi
                Option("${gz[1]}时 $gz", pillar("流时", gz, dayGan), time)
            }
        }
    }
}
