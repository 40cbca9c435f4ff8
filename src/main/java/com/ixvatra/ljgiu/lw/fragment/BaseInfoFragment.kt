/*
 * Reads one report as JSON, from a bundled asset when the example flag is set and otherwise from
 * the cached text in preferences. It parses that JSON with Gson and writes the date, zodiac,
 * opinion and pillars into the page in one pass. The create factory is what sets the flag; a
 * fragment made without arguments uses the cached report.
 */
package com.ixvatra.ljgiu.lw.fragment

import adapter.PillarGridAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.util.AssetUtils
import app.util.PreferenceStore
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.fragment_report_base_info.*

/**
 * 案例解析的「基础信息」页：报告的阳历、生肖、贵人、日主格局喜忌与四柱，取自缓存的报告（示例时取示例数据）。
 */
@SuppressLint("SetTextI18n")
class BaseInfoFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_report_base_info

    override fun initKotlinWidget() {
        val json = if (arguments?.getBoolean("key_is_example") == true) AssetUtils.readAssetText("json_data/cs_report_example.json")
        else PreferenceStore(mContext, "sp_name_cs_detail_data").getString("key_cs_report_detail_model", "")
        // Gson returns null for an empty string, so with nothing cached the return leaves the page
        // unfilled.
        val model = Gson().fromJson(json, ReportDetailNewModel::class.java) ?: return
        tvSolarTime.text = "阳历：${model.dateFormat}"
        tvAnimal.text = "生肖：${model.animal}    贵人：${model.animalDignitary}"
        val op = model.baZiOpinion
        tvOpinion.text = "日主：${op.riZhu}    格局：${op.geJu}\n喜用：${op.xi}    忌：${op.ji}"
        val adapter = PillarGridAdapter()
        rvPillars.layoutManager = GridLayoutManager(mContext, 5)
        rvPillars.adapter = adapter
        // A title cell labelled 日期 leads, followed by every pillar of the report, laid out five to
        // a row.
        adapter.setList(listOf(BaZiListOnSiZhuModel().apply { setTitle(true); setTitle("日期") }) + model.baZiVos)
    }

    companion object factory {
        fun create(isExample: Boolean) = BaseInfoFragment().apply {
            arguments = Bundle().apply { putBoolean("key_is_example", isExample) }
        }
    }
}
