/*
 * Shows a stored four-column chart as three lists: a grid of tianGan and diZhi values, relations
 * among the tianGan values, and relations among the diZhi values. initKotlinWidget first builds
 * the three RecyclerViews and their lateinit adapters, which must exist before the coroutine fills
 * them. It then reads a JSON string from preferences on the IO dispatcher and parses it into
 * CSBasicModel. Finally it switches to the main dispatcher, splits each entry into tianGan and
 * diZhi lists, and hands them to the adapters.
 */
package com.ixvatra.ljgiu.lw.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.GanZhiAdapter
import adapter.SiZhuInfoAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.util.PreferenceStore
import app.pillar.relation.GanZhiRelationBuilder
import com.google.gson.Gson
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiBasicInfoModel
import kotlinx.android.synthetic.main.fragment_si_zhu_gan_zhi.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SiZhuGanZhiFragment() : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_si_zhu_gan_zhi

    private lateinit var infoAdapter: SiZhuInfoAdapter
    private lateinit var tianGanAdapter: GanZhiAdapter
    private lateinit var diZhiAdapter: GanZhiAdapter

    fun initInfoRecycler() {
        infoAdapter = SiZhuInfoAdapter()
        rvSiZhu.layoutManager = LinearLayoutManager(mContext)
        rvSiZhu.adapter = infoAdapter
    }

    fun initTianGanRecycler() {
        tianGanAdapter = GanZhiAdapter()
        rvSiZhuTianGan.layoutManager = LinearLayoutManager(mContext)
        rvSiZhuTianGan.adapter = tianGanAdapter
    }

    fun initDiZhiRecycler() {
        diZhiAdapter = GanZhiAdapter()
        rvSiZhuDiZhi.layoutManager = LinearLayoutManager(mContext)
        rvSiZhuDiZhi.adapter = diZhiAdapter
    }

    override fun initKotlinWidget() {
        initInfoRecycler()
        initTianGanRecycler()
        initDiZhiRecycler()

        // Load the stored chart in the background, then fill the lists on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // Reading and parsing run off the main thread; only the adapter updates below need
            // Dispatchers.Main.
            val store = PreferenceStore(mContext, "sp_name_cs_detail_data")
            val json = store.getString("key_composing_stick_model", "")
            val model = Gson().fromJson(json, CSBasicModel::class.java)

            withContext(Dispatchers.Main) {
                val gan = mutableListOf<String>()
                val zhi = mutableListOf<String>()
                for (item in model.baZiListOnSiZhu) {
                    gan.add(item.tianGan)
                    zhi.add(item.diZhi)
                }
                // The info adapter gets three rows: this header with four fixed column labels,
                // then the tianGan row, then the diZhi row.
                val header = SiZhuGanZhiBasicInfoModel("年柱", "月柱", "日柱", "时柱")
                // Indices 0 to 3 need baZiListOnSiZhu to hold at least four entries, or an
                // IndexOutOfBoundsException is thrown. Entries past the fourth still reach the
                // relation lists.
                val ganBasic = SiZhuGanZhiBasicInfoModel(gan[0], gan[1], gan[2], gan[3])
                val zhiBasic = SiZhuGanZhiBasicInfoModel(zhi[0], zhi[1], zhi[2], zhi[3])

                infoAdapter.setList(arrayListOf(header, ganBasic, zhiBasic))
                tianGanAdapter.setList(GanZhiRelationBuilder.getRelations(gan))
                // The diZhi list is passed twice, with the tianGan list between the two.
                diZhiAdapter.setList(GanZhiRelationBuilder.collectRelations(zhi, gan, zhi))
            }
        }
    }

    companion object {
        fun newInstance() = SiZhuGanZhiFragment()
    }
}
