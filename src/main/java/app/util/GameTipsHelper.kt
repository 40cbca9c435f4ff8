package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.widget.Toast
import android.widget.TextView
import app.kefu.KefuManager
import androidx.core.content.ContextCompat
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.lfueneo.ghen.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Display helpers shared by the lists and charts: the five element of a stem or branch with its
 * colour and icon, sex labels, report types and the twelve double hours.
 */
object GameTipsHelper {
    private val elements = mapOf(
        "木" to "甲乙寅卯木", "火" to "丙丁巳午火", "土" to "戊己辰戌丑未土", "金" to "庚辛申酉金", "水" to "壬癸亥子水"
    )

    val timeDescList = listOf(
        "子时 23:00-00:59", "丑时 01:00-02:59", "寅时 03:00-04:59", "卯时 05:00-06:59", "辰时 07:00-08:59", "巳时 09:00-10:59",
        "午时 11:00-12:59", "未时 13:00-14:59", "申时 15:00-16:59", "酉时 17:00-18:59", "戌时 19:00-20:59", "亥时 21:00-22:59"
    )

    /** 选吉日 categories (titles and icons) and their matters, named as the almanac's 宜 names them. */
    val listLuckyDayTitle = listOf("婚嫁", "生活", "工商", "建筑", "祭祀")
    val listLuckyDayTitleRes = listOf(R.mipmap.icon_god_fire, R.mipmap.icon_god_water, R.mipmap.icon_god_glod, R.mipmap.icon_god_earth, R.mipmap.icon_god_wood)
    val listLuckyDay = listOf(
        listOf("嫁娶", "纳采", "订盟", "安床"), listOf("出行", "理发", "沐浴", "会亲友", "求医", "裁衣"),
        listOf("开市", "交易", "立券", "纳财", "挂匾", "开仓"), listOf("动土", "修造", "上梁", "入宅", "移徙", "破土"),
        listOf("祭祀", "祈福", "求嗣", "开光", "斋醮", "安葬")
    )

    /** The five element (木火土金水) of the first stem, branch or element in [text]; "" when none. */
    @JvmStatic
    fun getWuXing(text: String): String {
        val c = text.firstOrNull { ch -> elements.values.any { it.contains(ch) } } ?: return ""
        return elements.entries.first { it.value.contains(c) }.key
    }

    /** Colour resource of the five element of [text]; black when it has none. */
    @JvmStatic
    fun getColor(text: String): Int = when (getWuXing(text)) {
        "木" -> R.color.green_39945B
        "火" -> R.color.red_CE3E3D
        "土" -> R.color.brown_9B6B3D
        "金" -> R.color.orange_ECAB5E
        "水" -> R.color.blue_3C7EC8
        else -> R.color.black
    }

    /** Icon of the five element of [text]; 0 (no icon) when it has none. */
    fun getResId(text: String): Int = when (getWuXing(text)) {
        "木" -> R.mipmap.icon_god_wood
        "火" -> R.mipmap.icon_god_fire
        "土" -> R.mipmap.icon_god_earth
        "金" -> R.mipmap.icon_god_glod
        "水" -> R.mipmap.icon_god_water
        else -> 0
    }

    fun getSexText(sex: Int): String = if (sex == 0) "男" else "女"

    fun getReportTypeList(): MutableList<CommonModel> =
        listOf("总盘", "财运", "爱情", "亲情", "父母", "事业", "婚姻").mapIndexed { i, title -> CommonModel(i, title) }.toMutableList()

    private const val TIP = "排盘结果依传统命理推算，仅供文化研究与娱乐参考"

    /** The tip under [key] shows once (a short notice), then [onNext] runs. */
    fun showTips(context: Context, key: String, onNext: () -> Unit) {
        val prefs = PreferenceStore(context, "sp_name_game_tips")
        if (!prefs.getBoolean(key, false)) {
            prefs.putBoolean(key, true)
            show(context)
        }
        onNext()
    }

    fun show(context: Context) = Toast.makeText(context, TIP, Toast.LENGTH_SHORT).show()

    /** A function the switches close: 1002 is the version tip (FuncTipsVipView's TYPE_VERSION_TIP), the only page here. */
    fun jumpToFuncPage(context: Context, requestCode: Int) = Toast.makeText(context, "版本不支持", Toast.LENGTH_SHORT).show()

    /** Puts [iconRes] after the text of [view]. */
    fun setRightIcon(context: Context, view: TextView, iconRes: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, iconRes), null)
    }

    /** The note shown for 真太阳时 (HTML). */
    fun getSolarTimeTip(): String =
        "<p>真太阳时是以出生地的经度推算的当地时间：北京时间按东经120度计算，出生地每向东1度加4分钟，每向西1度减4分钟，再按当日的时差修正。</p>" +
            "<p>排盘按真太阳时定时辰，出生地离东经120度越远，与北京时间相差越多。</p>"

    /** Opens the customer-service chat (the feedback screen's 联系在线客服). */
    fun openIm(context: Context) = KefuManager.getInstance().startChat()

    /** The same chat, from a row of the feedback history. */
    fun openContactIm(context: Context) = openIm(context)

    /** Writes [bitmaps] as the pages of a PDF at the path [downloadDir], then calls [success] with it, or [fail] with why not. */
    fun saveAsPdf(bitmaps: List<Bitmap>, downloadDir: String, success: (String) -> Unit, fail: (String) -> Unit) {
        val document = PdfDocument()
        try {
            bitmaps.forEachIndexed { i, bitmap ->
                val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i + 1).create())
                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                document.finishPage(page)
            }
            File(downloadDir).parentFile?.mkdirs()
            FileOutputStream(downloadDir).use { document.writeTo(it) }
        } catch (e: IOException) {
            fail("保存失败：${e.message}")
            return
        } finally {
            document.close()
        }
        success(downloadDir)
    }
}
