/*
 * Shows one rule setting chosen by an integer "type" extra (zodiac year start, true solar time, or
 * early/late zi hour) with a description and an on/off button. init() reads the type, then sets
 * the title, the description text and which preference key is in use. After that it binds the back
 * button and the check button. The button's selected state mirrors a boolean in a shared
 * preference store. Each accepted click flips that state and writes it back, and the solar-time
 * case also broadcasts the change on the default EventBus.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.widget.Checkable
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.CommonTipsDialog
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import kotlinx.android.synthetic.main.activity_rule_switch.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class RuleSwitchActivity : AdActivity() {

    companion object{
        /**
         * 1 生肖计算
         * 2 真太阳时
         * 其他 早晚子时
         */
        fun launch(mContext:Context,type:Int){
            mContext.startActivity<RuleSwitchActivity>(
                "type" to type,
            )
        }
    }

    /**
     * Stays 0 until init() overwrites it, and it later selects the click-handling branch.
     */
    private var activityType = 0
    /**
     * These defaults match the else branch, which reassigns them anyway.
     */
    private var title = "早晚子时"
    private val prefs = PreferenceStore(App.getContext(), "sp_name_constant")
    /**
     * Must be assigned in init() before the selected state is read from prefs, otherwise the
     * button would show the zi hour setting for every type.
     */
    private var switchKey = "key_switch_zi_shi"

    /**
     * HTML rendered through Html.fromHtml only in the default branch of init().
     */
    private val ziShiDescription = """<div style="font-size: 14px;color: #444444;">
<h1 style="color: #121212;">一、定义与核心争议</h1>
<p>在八字命理中，“子时”对应现代时间的23:00至次日1:00。传统命理以子时中点（0:00）为一日之始，无需细分早晚。但现代部分命理师提出“早晚子时”概念：</p>
<p>早子时：23:00-24:00，属当日，日柱按当天计算；</p>
<p>晚子时：0:00-1:00，属次日，日柱按次日计算。</p>
<p>争议焦点：</p>
<p>传统命理认为子时本就是一日之始（如《新唐书·历表》载“古历分日，起于子半”），现代划分源于对24小时制与古代时辰制的混淆。例如，明代《三命通会》明确反对细分子时，强调“子时跨两日，但以0点为界”。</p>
</div>
<div style="font-size: 14px;color: #444444;">
<h1 style="color: #121212;">二、历史起源与文献依据</h1>
<p>1、汉代伏生：</p>
<p>《尚书大传》提到“以夜半为朔”，暗示0点为时间起点。</p>
<p>2、唐代李淳风：</p>
<p>制定《麟德历》时指出“子时中点（0点）为一日之始”，奠定传统计时基础。</p>
<p>3、宋代赵缘督：</p>
<p>《革象新书》提出“子时上半属昨日，下半属今日”，支持传统整体观。</p>
<p>4、明代《三命通会》：</p>
<p>重申子时跨两日，但反对细分早晚，强调“子时之气连贯，不可割裂”。</p>
</div>
<div style="font-size: 14px;color: #444444;">
<h1 style="color: #121212;">三、实际应用与影响</h1>
<p>1、八字排盘差异：</p>
<p>若按早晚子时划分，同一时辰出生者的日柱可能不同（如23:30按当日，0:30按次日），导致五行强弱、十神组合变化，进而影响命运分析。</p>
<p>例如，早子时出生者可能木气较旺，晚子时则因时柱变化导致五行平衡改变。</p>
<p>2、案例验证：</p>
<p>有命理师通过实际案例发现，不区分早晚子时的排盘更符合命主经历。例如，23:15分出生者，按传统子时排盘（日柱属当日）与命主性格、经历更吻合。</p>
</div>"""

    /**
     * HTML rendered through Html.fromHtml only when the type is 2.
     */
    private val solarTimeDescription = """<div style="font-size: 14;color: #444444;">
<h1 style="color: #121212;">说明</h1>
<h3>真太阳时：</h3>
<p>因地球时区差异，平太阳时（如北京时间）与真实太阳位置存在偏差。真太阳时通过地理经度修正，确保出生时辰与太阳视运动精确对应，避免因时区导致四柱错误。</p>
<h3>示例：</h3>
<p>新疆与广州同属东八区，但太阳位置差异可达2小时以上，需用真太阳时重新划分时辰。</p>
</div>"""

    override fun init() {
        val intent = getIntent()
        activityType = intent.getIntExtra("type", 0)
        when (activityType) {
            1 -> {
                title = "生肖计算"
                // Type 1 uses a plain centred sentence instead of HTML, and keeps the view's
                // existing text colour.
                tv_desc.setText("默认按照立春计算，开启后按照农历新年计算")
                tv_desc.setGravity(Gravity.CENTER)
                switchKey = "key_switch_zodiac_li_chun"
            }
            2 -> {
                title = "真太阳时"
                tv_desc.setText(Html.fromHtml(solarTimeDescription))
                tv_desc.setGravity(Gravity.START)
                tv_desc.setTextColor(Color.BLACK)
                switchKey = "key_switch_solar_time"
            }
            else -> {
                title = "早晚子时"
                tv_desc.setText(Html.fromHtml(ziShiDescription))
                tv_desc.setGravity(Gravity.START)
                tv_desc.setTextColor(Color.BLACK)
                switchKey = "key_switch_zi_shi"
            }
        }
        // The same title labels both the switch row and the top bar.
        tv_switch.setText(title)
        topBar.setTitle(title)
        val topLeftBackButton = topBar
            .addLeftImageButton(R.mipmap.icon_back, R.id.qmui_topbar_item_left_back)
        // Ignore repeated clicks within 400 ms
        topLeftBackButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Any Checkable view skips the throttle. For example, a click at 1000 ms after one at
            // 700 ms gives 300, which is not over 400, so it is dropped.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(topLeftBackButton) > 400L || topLeftBackButton is Checkable) {
                ViewClickKt.setLastClickTime(topLeftBackButton, currentTimeMillis)
                finish()
            }
        }
        // A key that has never been written reads as true, so every setting starts switched on.
        btn_check.isSelected =  prefs.getBoolean(switchKey, true)
        val checkButton = btn_check
        checkButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(checkButton) > 400L || checkButton is Checkable) {
                ViewClickKt.setLastClickTime(checkButton, currentTimeMillis)
                when(activityType){
                    1->{
                        if (btn_check.isSelected){
                            // Only switching the zodiac rule off asks for confirmation. Switching
                            // it on falls through to the else branch and applies at once.
                            CommonTipsDialog.showDialog(
                                mContext, "系统提醒",
                            "关闭之后生肖按照正月初一来进行计算。",
                                leftBtnBgColor = R.drawable.shape_gray_left_bottom_solid8,
                                rightTextColor = R.color.white,
                                listener = object : CommonTipsDialog.TipListener {
                                    // Cancelling leaves both the button and the stored value
                                    // unchanged.
                                    override fun doLeftEvent (dialog:CommonTipsDialog){
                                    }

                                    // Flips and saves only after the right button confirms, so the
                                    // stored value stays in step with the button.
                                    override fun doRightEvent (dialog:CommonTipsDialog){
                                        btn_check.isSelected =  !btn_check.isSelected
                                        prefs.putBoolean(switchKey, btn_check.isSelected)
                                    }
                                },
                                rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
                            )
                        }else{
                            btn_check.isSelected =  !btn_check.isSelected
                            prefs.putBoolean(switchKey, btn_check.isSelected)
                        }
                    }
                    2->{
                        btn_check.isSelected =  !btn_check.isSelected
                        prefs.putBoolean(switchKey, btn_check.isSelected)
                         // Posts the new value after it is saved, so a subscriber that reads prefs
                         // at that point sees the same state.
                         EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_SOLAR_TIME_SWITCH_CHANGE,btn_check.isSelected))
                    }
                    else ->{
                        // The zi hour case only persists the flag; nothing is broadcast.
                        btn_check.isSelected =  !btn_check.isSelected
                        prefs.putBoolean(switchKey, btn_check.isSelected)
                    }
                }
            }
        }
    }

    /**
     * This layout supplies tv_desc, tv_switch, topBar and btn_check, which are used through
     * synthetic imports.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_rule_switch
    }
}
