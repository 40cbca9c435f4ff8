/*
 * Shows a four-column grid filled with a list taken from a JSON model stored in preferences. The
 * view setup creates the adapter first; a coroutine then reads and parses the stored string off
 * the main thread and hands the model's list to that adapter on the main thread.
 */
package com.ixvatra.ljgiu.lw.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import adapter.SiZhuGongWeiAdapter
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.util.PreferenceStore
import com.google.gson.Gson
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import kotlinx.android.synthetic.main.fragment_si_zhu_gong_wei.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 四柱宫位
 */
class SiZhuGongWeiFragment : BaseFragment() {

    /**
     * Assigned only in initRecyclerView, which must run before the coroutine below reaches
     * setList.
     */
    private lateinit var mAdapter: SiZhuGongWeiAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_si_zhu_gong_wei;
    }

    companion object {
        fun newInstance(): SiZhuGongWeiFragment {
            return SiZhuGongWeiFragment()
        }
    }

    override fun initKotlinWidget() {
        initRecyclerView()
        // The preference read and Gson parsing run on the IO dispatcher, and the coroutine is tied
        // to the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            val store: PreferenceStore =
                PreferenceStore(mContext, "sp_name_cs_detail_data")
            val modelS = store.getString("key_composing_stick_model", "")
            val model = Gson().fromJson<CSBasicModel>(modelS, CSBasicModel::class.java)
            // the list is handed to the adapter on the main thread
            withContext(Dispatchers.Main) {
                mAdapter.setList(model.baZiListOnSiZhu)
            }
        }
    }

    fun initRecyclerView() {
        mAdapter = SiZhuGongWeiAdapter()
        // With a span count of 4, items fill rows of four in list order.
        rvSiZhu.layoutManager = GridLayoutManager(mContext, 4)
        rvSiZhu.adapter = mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
