/*
 * Builds a 排盘 sheet from the intent and saves it as an image. init reads three extras once: the
 * case header, a chart table whose columns are the passed-in cycle pillars followed by the four
 * natal pillars, and a text block of pillar relations switched on by decrypted options. The top
 * bar's 下载排盘 button calls download. download draws the chart layout into a bitmap, including table
 * columns that the scroll view hides. It writes the PNG on a background thread, then shows the
 * result and recycles the bitmap back on the UI thread.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.login.auth.AesUtil
import app.pillar.relation.GanZhiRelationRules
import app.util.GameTipsHelper
import app.util.ImageUtils
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.DownloadLoadingDialog
import com.ixvatra.ljgiu.lw.dialog.ReportDownloadDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.activity_composing_download_case.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.utils.GsonUtil
import tai.mengzhu.circle.util.ext.ViewClickKt
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max

/**
 * 下载排盘：the case's chart with the cycles chosen in ReportDownloadDialog and the relations it asked for, saved as
 * an image in the App's download folder.
 */
class ComposingDownloadActivity : AdActivity() {

    companion object {
        // the key ReportDownloadConfirmClickListener encrypts the options with
        private const val MAP_KEY = "AES_KEY_PLACEHOLDER_0123456789AB"

        /**
         * The extra keys must match what init reads; map is the encrypted options text, not a Map.
         */
        fun start(mContext: Context, result: ArrayList<BaZiListOnSiZhuModel>, model: ComposingStickCaseModel, map: String) {
            mContext.startActivity<ComposingDownloadActivity>("result" to result, "model" to model, "map" to map)
        }

        /** The 天干 (五合, 相冲), 地支 (六合, 六冲, 相害) and 整柱 (伏吟, 天克地冲) relations of two pillars asked for. */
        fun relations(a: BaZiListOnSiZhuModel, b: BaZiListOnSiZhuModel, gan: Boolean, zhi: Boolean, zhu: Boolean): List<String> {
            val gans = listOf(a.tianGan, b.tianGan)
            val zhis = listOf(a.diZhi, b.diZhi)
            // Each clash result is kept because it is used twice: once for its own line and once
            // for 天克地冲, which needs both clashes. With all three flags on and both clashes
            // present, the pair yields 相冲, 六冲 and 天克地冲 in that order.
            val ganChong = GanZhiRelationRules.stemClashRelation(gans).isNotEmpty()
            val zhiChong = GanZhiRelationRules.branchClashRelation(zhis).isNotEmpty()
            val r = ArrayList<String>()
            // Each rule call gets the two stems or two branches as a two-item list, and a
            // non-empty result counts as the relation being present; every line names pillar a
            // first.
            if (gan && GanZhiRelationRules.stemCombineRelation(gans).isNotEmpty()) r.add("${a.title}${a.tianGan}与${b.title}${b.tianGan}相合")
            if (gan && ganChong) r.add("${a.title}${a.tianGan}与${b.title}${b.tianGan}相冲")
            if (zhi && GanZhiRelationRules.branchSixHarmonyRelation(zhis).isNotEmpty()) r.add("${a.title}${a.diZhi}与${b.title}${b.diZhi}六合")
            if (zhi && zhiChong) r.add("${a.title}${a.diZhi}与${b.title}${b.diZhi}六冲")
            if (zhi && GanZhiRelationRules.branchHarmRelation(zhis).isNotEmpty()) r.add("${a.title}${a.diZhi}与${b.title}${b.diZhi}相害")
            // 伏吟 compares the joined stem and branch text, so it holds only when both pillars have
            // the same 干支, e.g. 甲子 and 甲子.
            val gzA = a.tianGan + a.diZhi
            val gzB = b.tianGan + b.diZhi
            if (zhu && gzA == gzB) r.add("${a.title}${gzA}与${b.title}${gzB}伏吟")
            if (zhu && ganChong && zhiChong) r.add("${a.title}${gzA}与${b.title}${gzB}天克地冲")
            return r
        }
    }

    /**
     * Created on the first download and reused after that.
     */
    private var loadingDialog: DownloadLoadingDialog? = null

    override fun init() {
        @Suppress("UNCHECKED_CAST")
        val result = intent.getSerializableExtra("result") as ArrayList<BaZiListOnSiZhuModel>
        val model = intent.getSerializableExtra("model") as ComposingStickCaseModel
        // map arrives AES-encrypted; once decrypted, its JSON becomes a map from option names to
        // values.
        val map = GsonUtil.fromJson<Map<String, Any?>>(AesUtil.decrypt(intent.getStringExtra("map")!!, MAP_KEY), Map::class.java)
        topBar.apply {
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener { finish() }
            setTitle("排盘下载")
            addRightTextButton("下载排盘", R.id.right_buton).apply {
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = 4
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_download_composing), null, null, null)
                setOnClickListener {
                    // ignore repeated taps within 400 ms
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                        // Only accepted taps store the time, so rapid taps never push the 400 ms
                        // window forward.
                        ViewClickKt.setLastClickTime(this, currentTime)
                        download()
                    }
                }
            }
        }
        tvCaseInfo.text = "${model.caseName}  ${GameTipsHelper.getSexText(model.sex)}  ${model.solarTime}"
        // Each natal pillar is built with the day stem passed as the reference.
        val dayGan = model.tianGanDay
        val natal = listOf(
            ReportDownloadDialog.pillar("年柱", model.tianGanYear + model.diZhiYear, dayGan),
            ReportDownloadDialog.pillar("月柱", model.tianGanMonth + model.diZhiMonth, dayGan),
            ReportDownloadDialog.pillar("日柱", model.tianGanDay + model.diZhiDay, dayGan),
            ReportDownloadDialog.pillar("时柱", model.tianGanHour + model.diZhiHour, dayGan)
        )
        // Cycle columns come first and natal pillars last; the 岁运 loop below relies on this, since
        // the first result.size columns are the cycles.
        val columns = result + natal
        // The header row has an empty corner cell, then each column's title.
        addRow("", columns.map { it.title }, false)
        addRow("主星", columns.map { it.zhuXin }, false)
        addRow("天干", columns.map { it.tianGan }, true)
        addRow("地支", columns.map { it.diZhi }, true)
        addRow("藏干", columns.map { it.zangGan }, false)
        addRow("副星", columns.map { it.fuXin }, false)
        addRow("纳音", columns.map { it.naYin }, false)
        addRow("空亡", columns.map { it.kongWang }, false)
        val lines = ArrayList<String>()
        // An option counts only when its value is exactly true; a missing key, false, a
        // non-boolean value or a null map all count as off.
        fun on(key: String) = map?.get(key) == true
        if (on("yuanJuTianGan") || on("yuanJuDiZhi") || on("yuanJuZhengZhu")) {
            lines.add("原局关系")
            // Each unordered natal pair is checked once: four pillars give six pairs (0-1, 0-2,
            // 0-3, 1-2, 1-3, 2-3).
            for (i in natal.indices) for (j in i + 1 until natal.size) {
                lines.addAll(relations(natal[i], natal[j], on("yuanJuTianGan"), on("yuanJuDiZhi"), on("yuanJuZhengZhu")))
            }
            // A size of 1 means only the header was added, so the section shows 无 instead of
            // standing empty.
            if (lines.size == 1) lines.add("无")
        }
        if (on("suiYunTianGan") || on("suiYunDiZhi") || on("suiYunZhengZhu")) {
            // start marks where this section begins, so the empty check works whether or not the
            // 原局 section came first.
            val start = lines.size
            lines.add("岁运关系")
            // i runs over the cycle columns only and j over every later column, so each cycle is
            // paired with later cycles and with all four natal pillars; natal pairs belong to the
            // section above. For example, two cycles give 5 + 4 = 9 pairs.
            for (i in result.indices) for (j in i + 1 until columns.size) {
                lines.addAll(relations(columns[i], columns[j], on("suiYunTianGan"), on("suiYunDiZhi"), on("suiYunZhengZhu")))
            }
            if (lines.size == start + 1) lines.add("无")
        }
        tvRelations.text = lines.joinToString("\n")
    }

    /** A row of the chart: its label, then one cell a column; stems and branches in the colour of their element. */
    private fun addRow(label: String, cells: List<String>, coloured: Boolean) {
        val row = TableRow(this)
        for (text in listOf(label) + cells) {
            row.addView(TextView(this).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(12, 8, 12, 8)
                textSize = if (coloured) 20f else 13f
                // In coloured rows every cell, including the label, takes its colour resource from
                // GameTipsHelper.getColor of its own text.
                setTextColor(ContextCompat.getColor(mContext, if (coloured) GameTipsHelper.getColor(text) else R.color.black444))
            })
        }
        tlChart.addView(row)
    }

    /** Draws the chart into an image and saves it in the App's download folder. */
    private fun download() {
        if (loadingDialog == null) {
            loadingDialog = DownloadLoadingDialog(mContext)
        }
        loadingDialog?.show()
        // the whole table, also the columns its scroll view hides, drawn over the shown part
        val table = tlChart.parent as View
        // The width covers the visible layout, or the table's full width measured from its scroll
        // container's left plus the right padding, whichever is larger. For example, llChart 1080,
        // table left 32, tlChart 1400, padding 32: max(1080, 1464) = 1464.
        val bitmap = Bitmap.createBitmap(max(llChart.width, table.left + tlChart.width + llChart.paddingRight), llChart.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        llChart.draw(canvas)
        // The canvas moves to the scroll container and is clipped to the table's full width. That
        // area is whitened, so the full tlChart drawn next replaces the scrolled part instead of
        // overlapping it.
        canvas.translate(table.left.toFloat(), table.top.toFloat())
        canvas.clipRect(0, 0, tlChart.width, table.height)
        canvas.drawColor(Color.WHITE)
        tlChart.draw(canvas)
        loadingDialog?.refreshProgress(50)
        thread {
            val path = ImageUtils.savePng(mContext, bitmap, App.instance.getDownloadDir())
            runOnUiThread {
                loadingDialog?.dismiss()
                // Success is judged only by the saved file having non-zero length.
                if (File(path).length() > 0) {
                    Toast.makeText(this, "下载成功，保存为$path", Toast.LENGTH_SHORT).show()
                } else {
                    showTipBrief(topBar, "下载失败，请联系客服")
                }
                // Recycled only after the save has used the bitmap and the result is shown.
                bitmap.recycle()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_composing_download_case
    }
}
