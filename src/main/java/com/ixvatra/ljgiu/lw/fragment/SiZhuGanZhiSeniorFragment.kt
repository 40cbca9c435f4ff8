/*
 * Shows a chart of pillars that arrives as a JSON list. newInstance stores the JSON in the
 * arguments, and initKotlinWidget reads it back, parses it off the main thread, then fills three
 * lists on the main thread. Title items are left out of the stem and branch lists, and one title
 * is dropped from the grid data, so each list sizes its columns to the remaining pillar count. The
 * setup methods create the lateinit adapters, so they must run before any setList call.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import adapter.GanZhiAdapter
import adapter.PillarGridAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.pillar.relation.GanZhiRelationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SiZhuGanZhiSeniorFragment : BaseFragment() {
    lateinit var mAdapterInfo:PillarGridAdapter
    lateinit var mAdapterTianGan:GanZhiAdapter
    lateinit var mAdapterDiZhi:GanZhiAdapter
    companion object {
        /**
         * The string is stored under "json_list", the same key initKotlinWidget reads back; it is
         * parsed as a JSON array of BaZiListOnSiZhuModel.
         */
        fun newInstance(jsonList: String): SiZhuGanZhiSeniorFragment {
            val fragment = SiZhuGanZhiSeniorFragment()
            val args = Bundle()
            args.putString("json_list", jsonList)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_si_zhu_gan_zhi_sennior

    override fun initKotlinWidget() {
        // Missing arguments and an empty string both end here, before any adapter is created.
        val jsonStr = getArguments()?.getString("json_list") ?: ""
        if (jsonStr.isEmpty()) return

        lifecycleScope.launch(Dispatchers.IO) {
            // Parsing runs on the IO dispatcher, and the result is made mutable so that a title
            // item can be removed below.
            val listDaYunLiuTong = Gson().fromJson<List<BaZiListOnSiZhuModel>>(jsonStr, object : TypeToken<List<BaZiListOnSiZhuModel>>() {}.type).toMutableList()
            withContext(Dispatchers.Main) {
                // 提取所有天干和地支
                val tianGans = ArrayList<String>()
                val diZhis = ArrayList<String>()
                var tianGanStr = ""
                var diZhiStr = ""
                // Holds the index of the last title item seen; -1 means the list has no title.
                var indexToRemove = -1

                // Title items add nothing to the stem and branch lists, so those lists hold only
                // pillar values, in input order.
                for ((index, item) in listDaYunLiuTong.withIndex()) {
                    if (item.isTitle) {
                        indexToRemove = index
                        continue
                    }
                    tianGans.add(item.tianGan)
                    diZhis.add(item.diZhi)
                    tianGanStr += item.tianGan
                    diZhiStr += item.diZhi
                }
                // 移除标题项
                if (indexToRemove != -1) {
                    listDaYunLiuTong.removeAt(indexToRemove)
                }

                // The column count is the size after removal, so five items with one title give
                // four columns.
                setupInfoRecycler(listDaYunLiuTong.size)
                setupTianGanRecycler(listDaYunLiuTong.size)
                setupDiZhiRecycler(listDaYunLiuTong.size)

                // 设置八字信息
                mAdapterInfo.setList(listDaYunLiuTong)

                // 构建天干关联
                mAdapterTianGan.setList(GanZhiRelationBuilder.getRelations(tianGans))

                // 构建地支关联
                mAdapterDiZhi.setList(
                    GanZhiRelationBuilder.collectRelations(
                        diZhis,
                        tianGans,
                        diZhis
                    )
                )
            }
        }
    }

    fun setupInfoRecycler(columnCount: Int) {
        mAdapterInfo = PillarGridAdapter()
        // Each pillar gets one grid column.
        requireView().findViewById<RecyclerView>(R.id.rvSiZhu).layoutManager = GridLayoutManager(mContext, columnCount)
        requireView().findViewById<RecyclerView>(R.id.rvSiZhu)
            .addItemDecoration(GridSpaceItemDecoration(columnCount, 0, 1))
        requireView().findViewById<RecyclerView>(R.id.rvSiZhu).adapter = mAdapterInfo
    }

    fun setupTianGanRecycler(columnCount: Int) {
        // Passes the pillar count to the adapter, matching the grid's column count.
        mAdapterTianGan = GanZhiAdapter(columnCount)
        requireView().findViewById<RecyclerView>(R.id.rvSiZhuTianGan).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvSiZhuTianGan).adapter = mAdapterTianGan
    }

    fun setupDiZhiRecycler(columnCount: Int) {
        mAdapterDiZhi = GanZhiAdapter(columnCount)
        requireView().findViewById<RecyclerView>(R.id.rvSiZhuDiZhi).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvSiZhuDiZhi).adapter = mAdapterDiZhi
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
