/*
 * Fills the basic-info screen of a CSSimpleInfoFragment from a CSBasicModel: labelled text fields,
 * coloured solar-term and festival lines, opinion values, a two-part ratio bar, and section
 * visibility driven by the save flag, feature switches and VIP state. The model is first stored in
 * fragment.mModel, and every later step and the closing fragment hooks read from that field. The
 * fragment's view must already exist, because each lookup goes through requireView().
 */
package com.ixvatra.ljgiu.lw.fragment

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.login.auth.UserManager
import app.util.NumberUtils
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import com.ixvatra.ljgiu.lw.view.DualColorRatioProgressBar
import com.ixvatra.ljgiu.lw.view.FuncTipsVipView

/**
 * Sex is written before the null check, so it still shows when there is no model. A null model
 * shows a toast and returns, leaving every other field as it was.
 */
fun bindBasicInfo(fragment: CSSimpleInfoFragment, model: CSBasicModel?) {
    val sex = fragment.arguments?.getString("key_sex")
    fragment.requireView().findViewById<TextView>(R.id.tvSex).text = "性别：$sex"
    if (model == null) {
        Toast.makeText(fragment.requireActivity(), "未获取到排盘结果", Toast.LENGTH_SHORT).show()
        return
    }

    // Everything below, including the invoke* and callRenderGuZhong hooks, reads fragment.mModel
    // rather than the parameter, so this assignment has to come first.
    fragment.mModel = model
    // The case name wins when it is non-empty, else the "key_name" argument is used. For example,
    // caseName "" with key_name "A" gives "姓名：A". If both are null, the string template prints
    // "null".
    val name = model.baZiUserCase?.caseName?.takeIf { it.isNotEmpty() }
        ?: fragment.arguments?.getString("key_name")
    fragment.requireView().findViewById<TextView>(R.id.tvName).text = "姓名：$name"


    // The ?.apply lookups skip views that the inflated layout lacks instead of throwing; the plain
    // lookups above and below do throw.
    fragment.requireView().findViewById<TextView>(R.id.tvLunarDate)?.apply {
        this.text = "农历：${model.baZi.lunarDateFormat}"
    }
    fragment.requireView().findViewById<TextView>(R.id.tvZodiac)?.apply {
        this.text = "生肖：${model.animal}"
    }
    fragment.requireView().findViewById<TextView>(R.id.tvSolarCalendar)?.apply {
        this.text = "阳历：${model.dateFormat}"
    }



    // Only isSaveCase == 1 shows the remark block; any other value hides it. The same flag later
    // controls the underlines on the opinion values.
    if (fragment.mModel.isSaveCase == 1) {
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_desc).visibility = View.VISIBLE
    } else {
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_desc).visibility = View.GONE
    }

    // A null or empty remark falls back to the placeholder text.
    val csJilu = fragment.mModel.baZiUserCase

    // 排盘备注
    fragment.requireView().findViewById<TextView>(R.id.tv_composing_desc).text = "排盘备注：" + (csJilu.caseRemark?.takeIf { it.isNotEmpty() } ?: "暂无备注")


    // SpanUtils applies setForegroundColor to the segment appended just before it, so only the day
    // counts turn red. With before "A"/3 and after "B"/12 the line reads "出生节气：生于A后3天，B前12天", with
    // 3 and 12 red. With only a before term, the trailing "，" remains.
    val spu3 = SpanUtils()
    spu3.append("出生节气：")
    if (!TextUtils.isEmpty(fragment.mModel.beforeJieQiName)) {
        spu3.append("生于${fragment.mModel.beforeJieQiName}后")
        spu3.append(fragment.mModel.beforeJieQiCountDay)
        spu3.setForegroundColor(
            ContextCompat.getColor(
                fragment.themeContext, com.lfueneo.ghen.R.color.red_CE3E3D
            )
        )
        spu3.append("天，")
    }
    if (!TextUtils.isEmpty(fragment.mModel.afterJieQiName)) {
        spu3.append("${fragment.mModel.afterJieQiName}前")
        spu3.append(fragment.mModel.afterJieQiCountDay)
        spu3.setForegroundColor(
            ContextCompat.getColor(
                fragment.themeContext,  com.lfueneo.ghen.R.color.red_CE3E3D
            )
        )
        spu3.append("天")
    }
    val spannableString2 = spu3.create()

    fragment.requireView().findViewById<TextView?>(R.id.tvSolarTerms)?.apply {

        // The line hides only when both term names are empty, though its text is still set below.
        visibility = if (TextUtils.isEmpty(fragment.mModel.beforeJieQiName) && TextUtils.isEmpty(fragment.mModel.afterJieQiName)) View.GONE else View.VISIBLE
    }

    fragment.requireView().findViewById<TextView?>(R.id.tvSolarTerms)?.apply {
        this.text = spannableString2
    }


    // Built the same way as the solar-term line, for the nearest past and upcoming festivals.
    val spu5 = SpanUtils()
    spu5.append("最近的节日：")
    if (!TextUtils.isEmpty(fragment.mModel.beforeJieRiName)) {
        spu5.append("${fragment.mModel.beforeJieRiName}已过")
        spu5.append(fragment.mModel.beforeJieRiCountDay)
        spu5.setForegroundColor(
            ContextCompat.getColor(
                fragment.themeContext, com.lfueneo.ghen.R.color.red_CE3E3D
            )
        )
        spu5.append("天，")
    }
    if (!TextUtils.isEmpty(fragment.mModel.afterJieRiName)) {
        spu5.append("${fragment.mModel.afterJieRiName}剩余")
        spu5.append(fragment.mModel.afterJieRiCountDay)
        spu5.setForegroundColor(
            ContextCompat.getColor(
                fragment.themeContext,  com.lfueneo.ghen.R.color.red_CE3E3D
            )
        )
        spu5.append("天")
    }
    val spannableString = spu5.create()
    fragment.requireView().findViewById<TextView?>(R.id.tvFestival)?.apply {
        visibility = if (TextUtils.isEmpty(fragment.mModel.beforeJieRiName) && TextUtils.isEmpty(fragment.mModel.afterJieRiName)) View.GONE else View.VISIBLE
    }
    fragment.requireView().findViewById<TextView?>(R.id.tvFestival)?.apply {
        this.text = spannableString
    }


    // 星座
    fragment.requireView().findViewById<TextView>(R.id.tvConstellation)?.apply {
        this.text = "星座：${fragment.mModel.xinZuo}"
    }
    // 胎元
    fragment.requireView().findViewById<TextView>(R.id.tvTaiYuan)?.apply {
        this.text = "胎元：${fragment.mModel.baZi.taiYuan}"
    }
    // 胎息
    fragment.requireView().findViewById<TextView>(R.id.tvTaiXi)?.apply {
        this.text = "胎息：${fragment.mModel.baZi.taiXi}"
    }
    // 命宫
    fragment.requireView().findViewById<TextView>(R.id.tvMingGong)?.apply {
        this.text = "命宫：${fragment.mModel.baZi.mingGong}"
    }
    // 身宫
    fragment.requireView().findViewById<TextView>(R.id.tvShenGong)?.apply {
        this.text = "身宫：${fragment.mModel.baZi.shenGong}"
    }
    // 空亡
    fragment.requireView().findViewById<TextView>(R.id.tvKongWang)?.apply {
        this.text = "空亡：${fragment.mModel.baZi.xunKongYear} ${fragment.mModel.baZi.xunKongMonth} ${fragment.mModel.baZi.xunKongDay} ${fragment.mModel.baZi.xunKongHour}"
    }

    // VIP
    if (!FuncSwitchUtils.isShowFunc()) {
        fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).visibility = View.VISIBLE
        fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).setDialogType(fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).TYPE_VERSION_TIP)
    }  else {
        val isVip = UserManager.getInstance().isVip()
        if (!isVip) {
            fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).visibility = View.VISIBLE
            fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).setDialogType(fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).TYPE_VIP_TIP)
        }else{
            fragment.requireView().findViewById<FuncTipsVipView>(R.id.viewVipUnlock).visibility = View.GONE
        }
    }

    // 五行
    if (FuncSwitchUtils.isFuncHidden()) {
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_wu_xing).visibility = View.GONE
    }else{
        fragment.requireView().findViewById<LinearLayout>(R.id.ll_wu_xing).visibility = View.VISIBLE
    }

    //八字性格
    fragment.requireView().findViewById<TextView>(R.id.tvRiZhuValue)?.text = fragment.mModel.baZiOpinion.riZhu
    fragment.requireView().findViewById<TextView>(R.id.tvYinYangValue)?.text = fragment.mModel.baZiOpinion.yinYang
    // For these four values a non-empty note* field overrides the computed value. Risi and yinYang
    // have no such override.
    fragment.requireView().findViewById<TextView>(R.id.tvShuaiWangValue)?.text = fragment.mModel.baZiOpinion.noteWangSuai?.takeIf { it.isNotEmpty() }?:fragment.mModel.baZiOpinion.wangSuai
    fragment.requireView().findViewById<TextView>(R.id.tvGeJuValue)?.text = fragment.mModel.baZiOpinion.noteGeJu?.takeIf { it.isNotEmpty() }?:fragment.mModel.baZiOpinion.geJu
    fragment.requireView().findViewById<TextView>(R.id.tvXiValue)?.text =fragment.mModel.baZiOpinion.noteXi?.takeIf { it.isNotEmpty() }?:fragment.mModel.baZiOpinion.xi
    fragment.requireView().findViewById<TextView>(R.id.tvJiValue)?.text = fragment.mModel.baZiOpinion.noteJi?.takeIf { it.isNotEmpty() }?:fragment.mModel.baZiOpinion.ji


    //下滑线
    if (fragment.mModel.isSaveCase == 1) {
        // The assignment replaces the view's whole paintFlags with underline plus anti-alias
        // rather than adding to existing flags. Nothing here clears them when isSaveCase isn't 1.
        fragment.requireView().findViewById<TextView>(R.id.tvShuaiWangValue)?.paintFlags = android.graphics.Paint.UNDERLINE_TEXT_FLAG or android.graphics.Paint.ANTI_ALIAS_FLAG

        fragment.requireView().findViewById<TextView>(R.id.tvGeJuValue)?.paintFlags = android.graphics.Paint.UNDERLINE_TEXT_FLAG or android.graphics.Paint.ANTI_ALIAS_FLAG

        fragment.requireView().findViewById<TextView>(R.id.tvXiValue)?.paintFlags = android.graphics.Paint.UNDERLINE_TEXT_FLAG or android.graphics.Paint.ANTI_ALIAS_FLAG

        fragment.requireView().findViewById<TextView>(R.id.tvJiValue)?.paintFlags = android.graphics.Paint.UNDERLINE_TEXT_FLAG or android.graphics.Paint.ANTI_ALIAS_FLAG
    }


    // 五行同党/异党占比
    try {
        // Any exception in this block, such as a failed toInt conversion or a missing view, lands
        // in the catch. The catch zeroes the bar but leaves both percentage labels with their
        // previous text.
        val tongDangValue = fragment.mModel.baZiOpinion.accomplice.toInt()
        val yiDangValue = fragment.mModel.baZiOpinion.differentAccomplice.toInt()

        // Each share is value / (sum of both), times 100 through multiply2 with a last argument of
        // 0, then truncated by toInt. For example, 2 and 6 give 0.25 and 0.75, shown as 25% and
        // 75%. The bar gets the raw counts, not these percentages.
        val tongDangRatio = NumberUtils.multiply2(tongDangValue.toDouble() / (tongDangValue + yiDangValue).toDouble(), 100.0, 0).toInt()
        val yiDangRatio= NumberUtils.multiply2(yiDangValue.toDouble() / (tongDangValue + yiDangValue).toDouble(), 100.0, 0).toInt()
        fragment.requireView().findViewById<TextView>(R.id.tvTongDangPercent).text = "同党 ${tongDangRatio}%"
        fragment.requireView().findViewById<TextView>(R.id.tvYiDangPercent).text = "异党 ${yiDangRatio}%"

        fragment.requireView().findViewById<DualColorRatioProgressBar>(R.id.progressBarWXSystem)
            .setRatios(fragment.mModel.baZiOpinion.accomplice.toInt(),fragment.mModel.baZiOpinion.differentAccomplice.toInt())
    } catch (e: Exception) {
        fragment.requireView().findViewById<DualColorRatioProgressBar>(R.id.progressBarWXSystem)
            .setRatios(0,0)

    }

    // These hooks run only after mModel is set and the fields above are filled. The order is tabs,
    // then the five-elements animation started with 0, then the DeLing render.
    fragment.invokeSetupTabs()
    fragment.invokeAnimateWuXing(0)
    fragment.invokeRenderDeLing()

    //润月描述
    if (fragment.mModel.baZi.nongLiMonth.contains("闰")){
        fragment.requireView().findViewById<TextView>(R.id.tvRunYueDesc).visibility = View.VISIBLE
    }else {
        fragment.requireView().findViewById<TextView>(R.id.tvRunYueDesc).visibility = View.GONE
    }


    // The last hook also runs only on the non-null path, after the leap-month note is set.
    fragment.callRenderGuZhong()


}
