/*
 * Loads a saved chart model from preferences on an IO coroutine, parses it with Gson, then
 * switches to the main thread to build one row per pillar for the four-pillars view. Each row
 * combines the stem, branch, main star, first secondary star and a relation label from
 * SiZhuLiuTongRelationsUtils. Tapping a label in the view opens a dialog explaining that term.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.util.PreferenceStore
import com.google.gson.Gson
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.SiZhuLiuTongModel
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils
import kotlinx.android.synthetic.main.fragment_si_zhu_liu_tong.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 四柱流通Fragment
 */
class SiZhuLiuTongFragment : BaseFragment() {

    companion object {
        fun newInstance() = SiZhuLiuTongFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_si_zhu_liu_tong

    override fun initKotlinWidget() {
        // 开启协程：在子线程读取并解析数据，避免页面卡死
        lifecycleScope.launch(Dispatchers.IO) {
            val sharedPrefData = PreferenceStore(mContext, "sp_name_cs_detail_data")
            val strCS = sharedPrefData.getString("key_composing_stick_model","")
            // Parsing runs on the IO dispatcher, so only the main-thread block below touches
            // views.
            val csBasicModel = Gson().fromJson(strCS,
                CSBasicModel::class.java)

            // 业务逻辑-开始：切回主线程更新界面
            withContext(Dispatchers.Main) {
                val baziListOnSiZhu = csBasicModel.baZiListOnSiZhu

                // 填充八字
                val list = ArrayList<SiZhuLiuTongModel>()
                // Rows are appended in the same order as baZiListOnSiZhu, so the view shows
                // pillars in that order.
                baziListOnSiZhu.forEach{ baZiOnSiZhu ->
                    val fuXinList = baZiOnSiZhu.fuXin.split("\n")
                    val lGan = baZiOnSiZhu.tianGan
                    val lZhi = baZiOnSiZhu.diZhi
                    val zhuXing = baZiOnSiZhu.zhuXin
                    // split always returns at least one element, so this keeps the text before the
                    // first newline; for example, "A\nB" yields "A".
                    val fuXing = if (fuXinList.isNotEmpty()) fuXinList[0] else ""
                    // The label is derived from this pillar's own stem and branch only.
                    val bottomLabel =
                        SiZhuLiuTongRelationsUtils.getRestrictiveRelation(baZiOnSiZhu.tianGan, baZiOnSiZhu.diZhi)
                    val siZhuLiuTongModel = SiZhuLiuTongModel(lGan, lZhi, zhuXing, fuXing, bottomLabel)
                    list.add(siZhuLiuTongModel)
                }

                // 使FourPillarsCirculationView自定义控件，有数据进行展示
                viewFourPillars.setListSiZhu(list)

                // 点击事件：点击截脚、改头文字时弹出对应的解释说明
                viewFourPillars.setOnTextClickListener {text->
                    var paraphrase = ""
                    // Any text other than 截脚 gets the 改头 description.
                    if (TextUtils.equals(text, "截脚")) {
                        paraphrase = getString(R.string.text_desc_jie_jiao)
                    } else {
                        paraphrase = getString(R.string.text_desc_gai_tou)
                    }
                    NounParaphraseDialog(mContext, text, paraphrase).show()
                }
            }
        }
    }

}
