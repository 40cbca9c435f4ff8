/*
 * Shows a detailed chart reading for one birth chart, loaded either by a celebrity id or by a
 * solar time taken from the launch intent. `init` wires the back button, starts the request in
 * `loadBaZiOpinion` and binds the click listeners. A successful response flows into
 * `showGeJuModel`, which stores the model, fills the text views, charts and styled descriptions,
 * and then posts `showLiuTongSection` to fill the flow section. The stored `geJuModel` is shared
 * with the click handler on `tvGeJuValue`, which stays inert until that model arrives.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.login.auth.UserManager
import app.util.GameTipsHelper
import app.util.NumberUtils
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.HtmlParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.GeJuModel
import com.ixvatra.ljgiu.lw.entity.GeJuResp
import com.blankj.utilcode.util.SpanUtils
import com.ixvatra.ljgiu.lw.view.DualColorRatioProgressBar
import com.ixvatra.ljgiu.lw.view.FiveElementsRadarView
import com.ixvatra.ljgiu.lw.view.FourPillarsCirculationView
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam
import org.jetbrains.anko.startActivity

@SuppressLint(value = [""])
class CSGeJuDetailActivity : AdActivity() {


    /**
     * Each launcher sets exactly one of the two lookup keys. `loadBaZiOpinion` checks `key_id`
     * first, so the two entry points never conflict.
     */
    companion object Launcher {
        fun startByCelebrityId(context: Context, baZiCelebrityId: String) {
            context.startActivity<CSGeJuDetailActivity>(
                "key_id" to baZiCelebrityId
            )
        }

        /**
         * `isSplitZiShi` is stored as a Boolean extra and converted to 1 or 0 only when the
         * request is built.
         */
        fun startBySolarTime(context: Context, solarTime: String, isSplitZiShi: Boolean) {
            context.startActivity<CSGeJuDetailActivity>(
                "key_solar_time" to solarTime,
                "key_is_split_zi_shi" to isSplitZiShi
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cs_ge_ju_detail;
    }


    override fun init() {

        findViewById<QMUITopBarLayout>(com.ixvatra.ljgiu.lw.R.id.topBar).setTitle("")
        // The back button and both text views in `bindClickListeners` use the same debounce. A tap
        // counts only if more than 400 ms have passed since the stored last-click time. A
        // Checkable view is never throttled.
        val backButton: View = findViewById<QMUITopBarLayout>(com.ixvatra.ljgiu.lw.R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener {
            // ignore repeated taps within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }

        // The request starts before the listeners are bound. Taps that arrive before the response
        // are handled by the `geJuModel == null` branch.
        loadBaZiOpinion()

        bindClickListeners()

    }

    /**
     * Builds one of two form POSTs. A non-empty `key_id` selects the celebrity-opinion endpoint.
     * Otherwise the solar time is required, and without it the screen shows a toast and closes
     * before any request is sent.
     */
    fun loadBaZiOpinion() {
        showLoading("")
        val request: RxHttpFormParam
        val id: String = intent.getStringExtra("key_id") ?: ""
        if (!TextUtils.isEmpty(id)) {
            request = RxHttp.postForm("api/baZi/getBaZiCelebrityOpinion")
            request.add("appid", "")
            request.add("baZiCelebrityId", id)
        } else {
            val solarTime: String? = intent.getStringExtra("key_solar_time")
            if (TextUtils.isEmpty(solarTime)) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // If the extra is absent, the default is true, which sends 1.
            val isSplitZiShi: Int = if (intent.getBooleanExtra("key_is_split_zi_shi", true)) 1 else 0
            request = RxHttp.postForm("api/baZi/getBaZiOpinion")
            request.add("appid", "")
            // Only the solar-time path sends the current user id. The celebrity path identifies
            // the chart by id alone.
            request.add("userId", UserManager.getInstance().userId)
            request.add("solarTime", solarTime)
            request.add("", isSplitZiShi)
        }


        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle. This lets both callbacks touch views directly.
        request.asClass(GeJuResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(this::onGeJuResponse, this::onGeJuError)

    }


    /**
     * A parsed response with any code other than 200 is treated as a server-side refusal, and its
     * own message is shown under the top bar.
     */
    private fun onGeJuResponse(resp: GeJuResp) {
        dismissLoading()
        if (resp.code == 200) {
            showGeJuModel(resp.obj)
        } else {
            showTipAlt(findViewById<QMUITopBarLayout>(com.ixvatra.ljgiu.lw.R.id.topBar), resp.msg)
        }
    }

    /**
     * Network and parse failures end here with a fixed message. `geJuModel` stays null, so tapping
     * the value keeps showing the loading toast.
     */
    private fun onGeJuError(e: Throwable) {
        dismissLoading()
        showTipAlt(findViewById<QMUITopBarLayout>(com.ixvatra.ljgiu.lw.R.id.topBar), "未获取到格局数据，请退出重试")
    }

    fun bindClickListeners() {
        val geJuValueView = findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvGeJuValue)
        geJuValueView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(geJuValueView) > 400L || geJuValueView is Checkable) {
                ViewClickKt.setLastClickTime(geJuValueView, currentTimeMillis)
                // While no successful response has arrived, the tap only reports that data is
                // still loading. No dialog is opened on a null model.
                if (geJuModel == null) {
                    Toast.makeText(this@CSGeJuDetailActivity, "正在获取格局数据", Toast.LENGTH_SHORT).show()
                } else {
                    HtmlParaphraseDialog(
                        mContext,
                        geJuModel?.baZiOpinion?.geJu?:"",
                        geJuModel?.geJuParaphrase?:""
                    ).show()
                }
            }
        }
        val errorFeedbackView = findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvErrorFeedback)
        errorFeedbackView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(errorFeedbackView) > 400L || errorFeedbackView is Checkable) {
                ViewClickKt.setLastClickTime(errorFeedbackView, currentTimeMillis)
                FeedbackCenterActivity.start(mContext)
            }
        }
    }


    /**
     * Null until the first successful response. `showGeJuModel` replaces it on every success.
     */
    private var geJuModel: GeJuModel? = null

    /**
     * Fills every section from one response. The chart view receives the pillar flow list here,
     * and the flow counts are read later in `showLiuTongSection`.
     */
    fun showGeJuModel(resp: GeJuModel) {
        geJuModel = resp;


        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvCalenderDate).text = "" + resp.solarTime
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvZodiac).text = "" + resp.animal
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvLunarCalenderDate).text =
            "" + resp.baZi.lunarDateFormat


        findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).setListSiZhu(
            resp.baZi.siZhuLiuTongList, false
        )

        //五行格局
        val wxMingGe: String = GameTipsHelper.getWuXing(resp.baZiOpinion.tianGanDay)
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvWuXingMingGe).text = "$wxMingGe"
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvWuXingMingGe).setTextColor(
            ContextCompat.getColor(
                mContext, GameTipsHelper.getColor(
                    wxMingGe
                )
            )
        )
//        格局值
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvGeJuValue).text = "" + resp.baZiOpinion.geJu
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvShuaiWangValue).text = "" + resp.baZiOpinion.wangSuai
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvTiaoHouValue).text = "" + resp.baZiOpinion.tiaoHouStatus
        findViewById<FiveElementsRadarView>(com.ixvatra.ljgiu.lw.R.id.viewFiveElementsRadar).setValues(
            resp.baZiOpinion.jingEnergy,
            resp.baZiOpinion.muEnergy,
            resp.baZiOpinion.shuiEnergy,
            resp.baZiOpinion.huoEnergy,
            resp.baZiOpinion.tuEnergy
        )

        // Converts the two counts into whole percentages of their sum. For example, 3 and 1 give
        // ratios 0.75 and 0.25, which `multiply2` scales by 100.0 with 0 as its last argument
        // before `toInt`. If any step throws, only the bar is reset to 0,0, and the percent texts
        // keep their previous values.
        try {
            val per1 = resp.baZiOpinion.accomplice.toInt()
            val per2 = resp.baZiOpinion.differentAccomplice.toInt()
            val sum = per1 + per2
            val numPer1 = NumberUtils.multiply2(per1/sum.toDouble(), 100.0, 0).toInt()
            val numPer2 = NumberUtils.multiply2(per2/sum.toDouble(), 100.0, 0).toInt()
            findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvTongDangPercent).text = "$numPer1%"
            findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvYiDangPercent).text = "$numPer2%"
            // The bar gets the raw counts, not the percentages, so its own split is computed from
            // 3 and 1 rather than 75 and 25.
            findViewById<DualColorRatioProgressBar>(com.ixvatra.ljgiu.lw.R.id.progressBarWXSystem).setRatios(resp.baZiOpinion.accomplice.toInt(), resp.baZiOpinion.differentAccomplice.toInt())
        } catch (ne: java.lang.Exception) {
            findViewById<DualColorRatioProgressBar>(com.ixvatra.ljgiu.lw.R.id.progressBarWXSystem).setRatios(0, 0)
        }

        // SpanUtils styles apply to the most recently appended segment. Here the color and click
        // span below attach only to the `geJu` text, not to the earlier lines.
        val mingGeDescBuilder = SpanUtils();
        mingGeDescBuilder.append("");
        mingGeDescBuilder.append(resp.baZiOpinion.tianGanDay + wxMingGe)
        mingGeDescBuilder.appendLine()
        mingGeDescBuilder.append("");
        mingGeDescBuilder.append(resp.baZiOpinion.diZhiMonth + "")
        mingGeDescBuilder.appendLine();
        mingGeDescBuilder.append("")
        mingGeDescBuilder.append(resp.baZiOpinion.geJu + "")
        mingGeDescBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        // Tapping the highlighted `geJu` text opens the same paraphrase dialog as tapping
        // `tvGeJuValue`. It uses the response captured in this call rather than the field.
        mingGeDescBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                HtmlParaphraseDialog(
                    mContext,
                    resp.baZiOpinion.geJu,
                    resp.geJuParaphrase
                ).show()
            }

            // Overriding the draw state replaces the default link look, keeping the primary color
            // and removing the underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.colorPrimary);
                ds.isUnderlineText = false
            }
        })


        // Without LinkMovementMethod, the ClickableSpan would never receive taps. The transparent
        // highlight color hides the press highlight that the movement method would otherwise draw.
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvMingGeDesc).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvMingGeDesc).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvMingGeDesc).text = mingGeDescBuilder.create();

        val wangShuaiBuilder = SpanUtils();
        wangShuaiBuilder.append("" + resp.baZiOpinion.wangSuaiDesc + "")
        wangShuaiBuilder.append(resp.baZiOpinion.wangSuai + "")
        // Only the `wangSuai` segment just appended is colored. The strength description before it
        // and the three `deShi` parts after it keep the default style.
        wangShuaiBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        wangShuaiBuilder.append(" ")
        wangShuaiBuilder.append(resp.baZiOpinion.deShiLing);
        wangShuaiBuilder.append(" ")
        wangShuaiBuilder.append(resp.baZiOpinion.deShiDi);
        wangShuaiBuilder.append(" ")

        wangShuaiBuilder.append(resp.baZiOpinion.deShiShi);

        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvShuaiWangDesc).text = wangShuaiBuilder.create();


        val tiaoHouBuilder = SpanUtils();
        tiaoHouBuilder.append("")
        tiaoHouBuilder.append(resp.baZiOpinion.tiaoHouPrimaryGod)
        tiaoHouBuilder.appendLine()
        tiaoHouBuilder.append("")

        // The revealed-stem line is added only when that field is non-empty, so the text has one
        // fewer line for charts without it.
        if (!TextUtils.isEmpty(resp.baZiOpinion.tiaoHouTouGan)) {
            tiaoHouBuilder.append("");
            tiaoHouBuilder.append(resp.baZiOpinion.tiaoHouTouGan)
            tiaoHouBuilder.appendLine()
        }

        tiaoHouBuilder.append("");
        tiaoHouBuilder.append(resp.baZiOpinion.tiaoHouCangGan)
        tiaoHouBuilder.appendLine();

        tiaoHouBuilder.append("")

        tiaoHouBuilder.append(resp.baZiOpinion.tiaoHouStatus + "")

        // The color covers only the final `tiaoHouStatus` segment.
        tiaoHouBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvTiaoHouDesc).text = tiaoHouBuilder.create()


        // Posting to the chart view defers the count reads until the current UI pass has finished,
        // after `setListSiZhu` was called above.
        findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).post(this::showLiuTongSection)
    }

    /**
     * Grades the flow count from the pillar chart into four bands, then builds a colored summary
     * with the flow and obstacle counts.
     */
    private fun showLiuTongSection() {
        // The bands are checked from high to low, so the first match wins. A count of 9 or more
        // takes the first branch, 7–8 the second, 4–6 the third, and anything below 4 falls to
        // `else`. For example, a count of 8 fails `>= 9` and matches `>= 7`.
        val liuTongComLevelDesc = when {
            findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).getCountLiuTong() >= 9 -> ""
            findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).getCountLiuTong() >= 7 -> ""
            findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).getCountLiuTong() >= 4 -> ""
            else -> ""
        }
        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvLiuTongValue).text = "" + liuTongComLevelDesc


        val liuTongDescBuilder = SpanUtils();
        liuTongDescBuilder.append("十组流通关系中，有")
        liuTongDescBuilder.append(findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).getCountLiuTong()
                .toString() + "")
        liuTongDescBuilder.appendLine()
        liuTongDescBuilder.append("")
        liuTongDescBuilder.append(
            (findViewById<FourPillarsCirculationView>(com.ixvatra.ljgiu.lw.R.id.viewFourPillars).getCountZhangAi())
                .toString() + ""
        )
        liuTongDescBuilder.appendLine()
        liuTongDescBuilder.append("")
        liuTongDescBuilder.append(liuTongComLevelDesc + "")

        // Only the level description appended last is colored. The two counts keep the default
        // text color.
        liuTongDescBuilder.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        findViewById<TextView>(com.ixvatra.ljgiu.lw.R.id.tvLiuTongDesc).text = liuTongDescBuilder.create()
    }


}
