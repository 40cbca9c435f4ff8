/*
 * Wires the views first, then reads and parses the cached chart on the IO dispatcher and returns
 * to the main thread to hand it to InitKotlinWidgetTask. Two grids always receive the same column
 * list, which refreshLiuRiData builds from a title column, the chosen 大运, the chart's pillars and
 * today's 流 pillars once reloadAllData has them. Tapping a 大运 stores its index and rebuilds both
 * grids. refreshLiuRiData returns quietly until mModel is set, but reloadAllData reads mModel
 * directly and so needs it set first.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.DaYunYearAdapter
import adapter.PillarGridAdapter
import app.login.auth.UserManager
import app.util.DateParser2
import app.util.PreferenceStore
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.base.BaseFragment
import com.ixvatra.ljgiu.lw.dialog.FuncTipsVipDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.CSBasicModel
import com.ixvatra.ljgiu.lw.entity.PersonalCalenderBasicResp
import com.lfueneo.ghen.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_senior_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar

/**
 * 专业细盘：四柱与所选大运、今日流年流月流日流时的排盘表，大运列表，干支关系、正主、起运交运、司令与得令。
 * The page is filled by InitKotlinWidgetTask from the chart kept in sp_name_cs_detail_data.
 */
class CSSeniorInfoFragment : BaseFragment() {
    /**
     * Lateinit: refreshLiuRiData checks isInitialized before reading it, while reloadAllData does
     * not.
     */
    lateinit var mModel: CSBasicModel
    var tianGanText = ""
    var diZhiText = ""
    var naYinYearText = ""
    /**
     * Both adapters are given the same list on every rebuild.
     */
    val mAdapterBasic1 = PillarGridAdapter()
    val mAdapterBasic2 = PillarGridAdapter()
    val mAdapterDaYun = DaYunYearAdapter()
    /**
     * The leading title column; this same instance heads every rebuilt list.
     */
    val CurrentPillarItem = BaZiListOnSiZhuModel().apply {
        isTitle = true
        title = "日期"
    }
    /**
     * Index into mModel.daYunYearMap of the chosen 大运. An index past the end drops the 大运 column
     * instead of failing.
     */
    private var daYunIndex = 0
    /**
     * Today's 流年, 流月, 流日 and 流时 columns. This stays empty until reloadAllData answers, and again
     * after clearLiuShiList.
     */
    private var liuList = listOf<BaZiListOnSiZhuModel>()

    /**
     * requireContext throws once the fragment is detached, so read this only while attached.
     */
    val hostContext: Context
        get() = requireContext()

    override fun getLayoutId() = R.layout.fragment_senior_info

    override fun initKotlinWidget() {
        rvComposingStick1.adapter = mAdapterBasic1
        rvComposingStick2.adapter = mAdapterBasic2
        rvDaYun.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvDaYun.adapter = mAdapterDaYun
        // A tap selects that 大运 without scrolling the strip.
        mAdapterDaYun.setOnItemClickListener { _, _, position -> selectDaYun(position, false) }
        iconVisible.setOnClickListener(IconVisibleClickListener(iconVisible, 400L, this))
        tvShowStatus.setOnClickListener(ExpandToggleClickListener(tvShowStatus, 400L, this))
        ivDaYunNow.setOnClickListener(DaYunYearClickListener(ivDaYunNow, 400L, this))
        tvIntelligentSiZhu.setOnClickListener(SeniorTabClickListener(tvIntelligentSiZhu, 400L, this))
        viewDaYunOpenVip.setOnClickListener(VipPayClickListener(viewDaYunOpenVip, 400L, this))
        // Reading preferences and parsing run on IO; binding switches back to Main, because views
        // may only be touched there.
        lifecycleScope.launch(Dispatchers.IO) {
            val json = PreferenceStore(mContext, "sp_name_cs_detail_data").getString("key_composing_stick_model", "")
            val model = Gson().fromJson(json, CSBasicModel::class.java)
            withContext(Dispatchers.Main) { InitKotlinWidgetTask(model, this@CSSeniorInfoFragment).bind() }
        }
    }

    /**
     * Null-tolerant: a missing view is simply skipped.
     */
    fun applyTextToView(textView: TextView?, text: String) {
        textView?.text = text
    }

    /**
     * Order matters: the adapter marks the item, the index is stored, and only then are the grids
     * rebuilt from it. Taps pass scroll as false.
     */
    fun selectDaYun(position: Int, scroll: Boolean) {
        mAdapterDaYun.updateCheckPosition(position)
        updateDaYunSelection(position)
        if (scroll) rvDaYun.scrollToPosition(position)
        refreshBasicInfo()
    }

    fun updateDaYunSelection(position: Int) {
        daYunIndex = position
    }

    /**
     * An alias that rebuilds both grids.
     */
    fun refreshBasicInfo() = refreshLiuRiData()

    /** Rebuilds both grids: title, the chosen 大运, the four pillars and, unless folded, today's 流 pillars. */
    fun refreshLiuRiData() {
        // Before the chart is bound, selections and answers change nothing on screen.
        if (!this::mModel.isInitialized) return
        val list = mutableListOf<Any>(CurrentPillarItem)
        // For example, with daYunIndex 2 and at least three steps, the third step's pillar data is
        // retitled 大运 and added. getOrNull drops the column when the index is out of range. The
        // title is written onto the step's own model object.
        mModel.daYunYearMap.getOrNull(daYunIndex)?.let { list.add(it.yunPaiPanData.apply { title = "大运" }) }
        list.addAll(mModel.baZiListOnSiZhu)
        // A selected tvShowStatus leaves the 流 columns out.
        if (!tvShowStatus.isSelected) list.addAll(liuList)
        // The span count equals the list length, so all columns share one row. For example, a
        // title, a 大运 and four pillars give 6 spans, or 10 with four 流 columns. The layout
        // managers are replaced each time because that count changes.
        rvComposingStick1.layoutManager = GridLayoutManager(hostContext, list.size)
        rvComposingStick2.layoutManager = GridLayoutManager(hostContext, list.size)
        mAdapterBasic1.setList(list)
        mAdapterBasic2.setList(list)
    }

    /** The eye icon folds the second grid. */
    fun showBasicInfo() {
        rvComposingStick2.visibility = if (iconVisible.isSelected) View.GONE else View.VISIBLE
    }

    fun clearLiuShiList() {
        // The next rebuild shows no 流 columns until reloadAllData answers again.
        liuList = emptyList()
    }

    /**
     * A negative check position is clamped to 0, so the strip scrolls to its first item.
     */
    fun reloadDaYunData() = rvDaYun.scrollToPosition(mAdapterDaYun.baseCheckPosition.coerceAtLeast(0))

    /** Today's 流年、流月、流日 and 流时 of this chart (api/baZi/getUserPerpetualCalendar). */
    fun reloadAllData() {
        // Sends the chart's solar time, the sex from the host activity's intent (0 when absent)
        // and the current time. RxLife delivers the answer on the main thread and drops it with
        // this fragment's lifecycle. Errors are ignored and leave the page as it was.
        RxHttp.postForm("api/baZi/getUserPerpetualCalendar")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("solarTime", mModel.solarTime)
            .add("sex", requireActivity().intent.getIntExtra("sex", 0))
            .add("selectedTime", DateParser2.getCurrentDate("yyyy年MM月dd日 HH:mm"))
            .asClass(PersonalCalenderBasicResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // A non-200 code or fewer than four entries leaves the 流 columns unchanged.
                if (it.code != 200 || it.obj.fiveZhuDataList.size < 4) return@subscribe
                // The 流时 column is chosen by the current hour of the day, 0 to 23; at 14:30 it
                // passes 14.
                val hour = it.obj.getDaYunLiuShiModel(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).apply { title = "流时" }
                // The first entry is skipped, and the next three are renamed in place to 流年, 流月
                // and 流日 before the hour column is appended last.
                liuList = it.obj.fiveZhuDataList.drop(1).onEachIndexed { i, m -> m.title = listOf("流年", "流月", "流日")[i] } + hour
                refreshLiuRiData()
            }, {})
    }

    /**
     * Only reapplies the fold state of the second grid.
     */
    fun loadExtraData() = showBasicInfo()

    /** The 智能四柱 page is for members: others get the VIP offer. */
    fun resetDaYun() = FuncTipsVipDialog.showDialog(mContext, "开通会员查看智能四柱分析", false, null)

    companion object {
        // Stores the name in the arguments under key_name.
        fun newInstance(name: String): CSSeniorInfoFragment {
            val fragment = CSSeniorInfoFragment()
            fragment.arguments = Bundle().apply { putString("key_name", name) }
            return fragment
        }
    }
}
