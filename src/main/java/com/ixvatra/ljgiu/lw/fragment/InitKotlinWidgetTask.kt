/*
 * Fills the senior-info screen of CSSeniorInfoFragment from one CSBasicModel. bind first copies
 * the model and its stem, branch and na yin texts into fragment fields. It then looks up views
 * under the fragment's root and sets their labels, visibility and adapter lists. The labels come
 * from the model, AnalysisMethods and SiZhuLiuTongRelationsUtils, while FuncSwitchUtils and
 * UserManager decide which unlock prompts show. The fragment must already have a view, and the
 * adapters are filled before the fragment's reload methods run at the end.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.GameTipsHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import com.ixvatra.ljgiu.lw.util.data.AnalysisMethods
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils
import com.ixvatra.ljgiu.lw.view.FuncTipsVipView
import androidx.core.content.ContextCompat

@SuppressLint("SetTextI18n")
class InitKotlinWidgetTask(private val model: CSBasicModel?, private val fragment: CSSeniorInfoFragment) {

    fun bind() {
        // A null model makes bind do nothing, leaving the fragment's fields and views as they
        // were.
        val model = this.model ?: return
        fragment.mModel = model
        // These fields are set first because the stem and branch labels below read them back from
        // the fragment, not from the model.
        fragment.tianGanText = model.baZi.siZhuTianGan
        fragment.diZhiText = model.baZi.siZhuDiZhi
        fragment.naYinYearText = model.baZi.naYinYear

        // requireView throws if the fragment has no view, so bind only works between view creation
        // and view destruction.
        val root = fragment.requireView()

        //初始化姓名
        val tvName = root.findViewById<TextView>(R.id.tvName)
        // A non-empty case name wins; otherwise the name passed in the fragment arguments under
        // key_name is used.
        val name = if (model.baZiUserCase?.caseName.isNullOrEmpty().not())
            model.baZiUserCase?.caseName
        else fragment.arguments?.getString("key_name")
        tvName.text = name.toString()
        //生日
        root.findViewById<TextView?>(R.id.tvCalenderDate)?.apply {
            text = "阳历：${model.dateFormat}"
        }
        root.findViewById<TextView?>(R.id.tvZodiac)?.apply {
            text = "生肖：${model.animal}"
        }
        root.findViewById<TextView?>(R.id.tvLunarCalenderDate)?.apply {
            text = "农历：${model.baZi.lunarDateFormat}"
        }

        // There are three states. Without the pai pan switch, the unlock view shows the version
        // tip and the da yun prompt is hidden. With the switch but no VIP, both show and the
        // unlock view uses the VIP tip. A VIP user sees neither.
        if (!FuncSwitchUtils.isHavePaiPanVip()) {
            root.findViewById<FuncTipsVipView?>(R.id.viewVipUnlock2)?.apply {
                visibility = View.VISIBLE
            }
            root.findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).setDialogType(
                root.findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).TYPE_VERSION_TIP
            )
            root.findViewById<LinearLayout>(R.id.viewDaYunOpenVip).apply {
                visibility = View.GONE
            }
        } else if (!UserManager.getInstance().isVip()) {
            root.findViewById<FuncTipsVipView?>(R.id.viewVipUnlock2)?.apply {
                visibility = View.VISIBLE
            }
            root.findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).setDialogType(
                root.findViewById<FuncTipsVipView>(R.id.viewVipUnlock2).TYPE_VIP_TIP
            )
            root.findViewById<LinearLayout>(R.id.viewDaYunOpenVip).apply {
                visibility = View.VISIBLE
            }
        } else {
            root.findViewById<FuncTipsVipView?>(R.id.viewVipUnlock2)?.apply {
                visibility = View.GONE
            }
            root.findViewById<LinearLayout>(R.id.viewDaYunOpenVip).apply {
                visibility = View.GONE
            }
        }


        // One switch shows or hides the shen sha block and the intelligent si zhu button together.
        if (FuncSwitchUtils.isFuncHidden()) {
            root.findViewById<ConstraintLayout>(R.id.clShenSha).apply {
                visibility = View.GONE
            }
            root.findViewById<QMUIAlphaTextView>(R.id.tvIntelligentSiZhu).apply {
                visibility = View.GONE
            }

        } else {
            root.findViewById<ConstraintLayout>(R.id.clShenSha).apply {
                visibility = View.VISIBLE
            }
            root.findViewById<QMUIAlphaTextView>(R.id.tvIntelligentSiZhu).apply {
                visibility = View.VISIBLE
            }
        }


        //天干
        root.findViewById<TextView?>(R.id.tvHeavenlyStem)?.apply {
            val stemLabel = AnalysisMethods.getStemLabel(fragment.tianGanText)
            text = stemLabel.ifEmpty { "无" }
        }

        //地支
        root.findViewById<TextView?>(R.id.tvEarthlyBranches)?.apply {
            val earthlyBranches = AnalysisMethods.getBranchLabel(fragment.diZhiText)
            text = earthlyBranches.ifEmpty { "无" }
        }

        //正主
        val builder = SpanUtils()
        // Each pillar whose stem and branch have a restrictive relation adds its stem, branch and
        // label, then a comma. For example, two matching pillars give "AB x,CD y," before the last
        // comma is removed below.
        model.baZiListOnSiZhu.forEachIndexed { index, baZiListOnSiZhuModel ->
            val tBLabel =
                SiZhuLiuTongRelationsUtils.getRestrictiveRelation(
                    baZiListOnSiZhuModel.tianGan,
                    baZiListOnSiZhuModel.diZhi
                )
            if (tBLabel.isNotEmpty()) {
                builder
                    .append(baZiListOnSiZhuModel.tianGan)
                    .append(baZiListOnSiZhuModel.diZhi)
                    .append(tBLabel)
                    .append(",")
            }
        }
        root.findViewById<TextView?>(R.id.tvZhengZhu)?.apply {
            // Removing the trailing comma leaves an empty string when no pillar matched, and that
            // case shows 无.
            val str = builder.create().removeSuffix(",")
            text = str.ifEmpty { "无" }
        }

        //起运
        root.findViewById<TextView?>(R.id.tvSolarTerms)?.apply {
            text = "起运：${model.daYunDesc}"
        }

        //交运
        if (!TextUtils.isEmpty(model.jiaoYun)) {
            root.findViewById<TextView?>(R.id.tvJiaoYun)?.visibility = View.VISIBLE
            root.findViewById<TextView?>(R.id.tvJiaoYun)?.apply {
                text = "交运：${model.jiaoYun}"
            }
        }

        //空亡
        if (!model.baZi.xunKongDay.isNullOrEmpty()) {
            root.findViewById<TextView?>(R.id.tvKongWang)?.visibility = View.VISIBLE
            root.findViewById<TextView?>(R.id.tvKongWang)?.apply {
                text = "${model.baZi.xunKongDay}空亡(日)"
            }
        }
        // The age text is cleared on every bind.
        root.findViewById<TextView>(R.id.tv_age).apply {
            text = ""
        }


        //司令
        val leaderText = AnalysisMethods.getSiLing(model.baZi.diZhiMonth, model.baZi.day);
        if (!TextUtils.isEmpty(leaderText)) {
            val builderSL = SpanUtils()
            builderSL.append("司令：")
            builderSL.append(leaderText)
            // SpanUtils applies the colour to the most recently appended part, so only the leader
            // text is coloured. The colour resource is the one GameTipsHelper picks for that text.
            builderSL.setForegroundColor(
                ContextCompat.getColor(
                    fragment.hostContext,
                    GameTipsHelper.getColor(leaderText)
                )
            )
            root.findViewById<TextView?>(R.id.tvSiLing)?.apply {
                text = builderSL.create()
            }
            root.findViewById<TextView?>(R.id.tvSiLing)?.visibility = View.VISIBLE
        }


        //得令
        var deLingText = AnalysisMethods.getDeLing(model.baZi.diZhiMonth)
        // The de ling text is split on the full-width semicolon, and its first five parts go to
        // the five de ling views in order.
        var deLingParts = deLingText.split("；")
        if (deLingParts.isNullOrEmpty()) {
            root.findViewById<LinearLayout?>(R.id.viewDeLing)?.visibility = View.GONE
        } else {
            root.findViewById<LinearLayout?>(R.id.viewDeLing)?.visibility = View.VISIBLE
            fragment.applyTextToView(root.findViewById<TextView?>(R.id.tvDeLing1), deLingParts[0])
            fragment.applyTextToView(root.findViewById<TextView?>(R.id.tvDeLing2), deLingParts[1])
            fragment.applyTextToView(root.findViewById<TextView?>(R.id.tvDeLing3), deLingParts[2])
            fragment.applyTextToView(root.findViewById<TextView?>(R.id.tvDeLing4), deLingParts[3])
            fragment.applyTextToView(root.findViewById<TextView?>(R.id.tvDeLing5), deLingParts[4])
        }



        // The first adapter receives these maxima before its list is set further down.
        fragment.mAdapterBasic1.setCangGanMax(model.maxCangGanValue())
        fragment.mAdapterBasic1.setShenShaMax(model.maxShenShaValue())

        //当前日期所在的大运位置
        var defaultSelectPosition = 0
        // Keeps the last index whose da yun year compares not after the current year. For example,
        // years 2005, 2015 and 2025 checked in 2024 give index 1. If no entry qualifies, index 0
        // stays selected.
        model.daYunYearMap.forEachIndexed { index, daYun ->
            val currentYear = DateParser2.getCurrentYear()
            val compare = currentYear.compareTo(daYun.daYunYear)
            if (compare >= 0) {
                defaultSelectPosition = index
            }
        }


        var list = mutableListOf<Any>()
        if (!model.daYunYearMap.isNullOrEmpty()) {
            root.findViewById<LinearLayout>(R.id.viewDaYun).visibility = View.VISIBLE
            fragment.mAdapterDaYun.setList(model.daYunYearMap)
            // The selected da yun's pai pan data is placed in front of the pillars.
            list.add(0, model.daYunYearMap.get(defaultSelectPosition).yunPaiPanData)
        } else {
            root.findViewById<LinearLayout?>(R.id.viewDaYun)?.visibility = View.GONE
        }
        // Because this inserts at index 0 after the da yun entry, the order becomes the current
        // pillar item, then the selected da yun data, then the model's pillars.
        list.add(0, fragment.CurrentPillarItem)
        list.addAll(model.baZiListOnSiZhu)

        // The span count equals the item count, so all items sit in one row. For example, with da
        // yun data and four pillars there are six columns; without da yun there are five.
        root.findViewById<RecyclerView>(R.id.rvComposingStick1).layoutManager =
            GridLayoutManager(fragment.hostContext, list.size)
        fragment.mAdapterBasic1.setList(list)

        root.findViewById<RecyclerView>(R.id.rvComposingStick2).layoutManager =
            GridLayoutManager(fragment.hostContext, list.size)
        // Both grids get the same list object with the same column count.
        fragment.mAdapterBasic2.setList(list)

        //有大运的情况下才需要
        if (!model.daYunYearMap.isNullOrEmpty()) {
            // These steps use defaultSelectPosition as an index into the da yun list, so they run
            // only when that list is non-empty.
            fragment.mAdapterDaYun.updateCheckPosition(defaultSelectPosition)
            fragment.updateDaYunSelection(defaultSelectPosition)
            fragment.refreshBasicInfo()
        }
        // The remaining clears and reloads run on every bind, after both adapters hold their new
        // lists.
        fragment.clearLiuShiList()

        fragment.reloadDaYunData()

        fragment.reloadAllData()
        fragment.loadExtraData()
    }

}
