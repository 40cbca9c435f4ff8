/*
 * Shows a chart that combines two cases side by side, and lets the user replace either case and
 * compute the chart again. start checks login and passes an id and an example flag. init builds
 * the RecyclerView adapters, then either parses a bundled example JSON or fetches the chart by id;
 * both paths end in fillData, which records the two cases and hands the model to bindSynastryData.
 * Replacing a case runs in a fixed order: a switch icon sets selectingRight and pendingAction and
 * shows an ad, onSkipAd opens the case picker, doEvent takes the chosen case, and submitHePan
 * posts both sides, rebinding on success or restoring the old case on failure.
 */
package com.ixvatra.ljgiu.lw.activity

import app.util.GameTipsHelper
import app.util.AssetUtils
import app.login.auth.UserManager
import rxhttp.wrapper.param.RxHttp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import tai.mengzhu.circle.util.ext.singleClick
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.adapter.DaYunAdapter
import com.ixvatra.ljgiu.lw.adapter.NaYinAdapter
import com.ixvatra.ljgiu.lw.adapter.ShenShaAdapter
import com.ixvatra.ljgiu.lw.adapter.SiZhuAdapter
import com.ixvatra.ljgiu.lw.adapter.SiZhuBasicAdapter
import com.ixvatra.ljgiu.lw.adapter.WuXingAdapter
import com.ixvatra.ljgiu.lw.dialog.HtmlParaphraseDialog
import com.ixvatra.ljgiu.lw.dialog.MsgDialog
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.SynastryChartDetailModel
import com.ixvatra.ljgiu.lw.entity.SynastryChartDetailResp
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 合盘详情
 */
class SynastryChartDetailActivity : AdActivity() {

    companion object {
        /**
         * 开启合盘详情
         */
        fun start(
            context: Context,
            id: Long,
            isExample: Boolean = false,
        ) {
            // Only a logged-in user reaches the detail screen, because the non-example path sends
            // UserManager's userId with every request.
            if (UserManager.getInstance().isLogin()) {
                // The extra keys "key_id" and "key_is_example" must match the ones init reads
                // back, or init falls to its -1 default and stops.
                context.startActivity<SynastryChartDetailActivity>(
                    "key_id" to id,
                    "key_is_example" to isExample
                )
            } else {
                // Without a login the id and example flag are dropped, so the chart is not opened
                // after the user logs in.
                LoginIndexActivity.start(context, false)
            }
        }

        /** Which switch (1 left, 2 right) is waiting for the ad to close (SelectLeft/RightClickListener). */
        fun setPendingSelectType(activity: SynastryChartDetailActivity, type: Int) {
            // onSkipAd opens the picker only for 1 or 2 and then resets the value to -1, which
            // means nothing is pending.
            activity.pendingAction = type
        }

        /** Whether the case picked next replaces the right side. */
        fun setSelectingRight(activity: SynastryChartDetailActivity, right: Boolean) {
            // restoreCase reads the same flag to decide which side to roll back, so it has to stay
            // unchanged until the combine request finishes.
            activity.selectingRight = right
        }

        /** The ad in front of the case picker, as the switch icons show it. */
        fun updateSelection(activity: SynastryChartDetailActivity) {
            // Calling this without first setting pendingAction makes the ad close without opening
            // the picker.
            activity.showAd()
        }
    }

    /**
     * 左侧四柱基础数据适配器
     */
    private lateinit var mAdapterSiZhuBasic: SiZhuBasicAdapter

    /**
     * 右侧四柱基础数据适配器
     */
    private lateinit var mAdapterSiZhu2Basic: SiZhuBasicAdapter

    /**
     * 大运时间轴上面数据适配器
     */
    private lateinit var mAdapterDaYun: DaYunAdapter

    /**
     * 大运时间轴下面数据适配器
     */
    private lateinit var mAdapterDaYun2: DaYunAdapter

    /**
     * 四柱数据适配器
     */
    private lateinit var mAdapterSiZhu: SiZhuAdapter

    /**
     * 五行数据适配器
     */
    private lateinit var mAdapterWuXing: WuXingAdapter

    /**
     * 神煞要诀列表适配器
     */
    private lateinit var mAdapterShenSha: ShenShaAdapter

    /**
     * 基本信息适配器
     */
    private lateinit var mAdapterType: SiZhuAdapter

    /**
     * 纳音数据适配器
     */
    private lateinit var mAdapterNaYin: NaYinAdapter

    /**
     * 是否是示例数据
     */
    private var isExample: Boolean = false

    /**
     * 当前要选择右的案例
     */
    private var selectingRight = false

    /**
     * 广告关闭后要执行的操作，-1 表示没有
     */
    private var pendingAction = -1

    /**
     * 左边的合盘案例
     */
    private var leftCase: ComposingStickCaseModel? = null

    /**
     * 右边的合盘案例
     */
    private var rightCase: ComposingStickCaseModel? = null

    /**
     * 切换前该侧的合盘案例，合盘未成功时恢复
     */
    private var previousCase: ComposingStickCaseModel? = null

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.activity_synastry_chart_detail

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("合盘").setTextColor(Color.BLACK)
        // The back button ends the activity and returns to the previous screen.
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(
            com.lfueneo.ghen.R.mipmap.icon_back,
            com.lfueneo.ghen.R.id.top_bar_left_image
        ).singleClick {
            finish()
        }
        // -1 is the default when no id was passed.
        val hePanId = intent.getLongExtra("key_id", -1L)
        // A missing or negative id returns before any adapter is created, so the lateinit adapters
        // stay unset and nothing may bind data afterwards.
        if (hePanId < 0L) {
            Toast.makeText(this, "未获取到合盘数据", Toast.LENGTH_SHORT).show()
            return
        }
        isExample = intent.getBooleanExtra("key_is_example", false)
        // The adapters must exist before fillData runs, because bindSynastryData writes straight
        // into all of them.
        initSiZhuLeftBasicList()
        initSiZhuRightList()
        initDaYunLeftList()
        initDaYunRightList()
        initTypeList()
        initSiZhuList()
        initWuXingList()
        initShenShaList()
        initNaYinList()
        if (isExample) {
            // The asset is read and parsed off the main thread. The switch back to Main is needed
            // because fillData touches views.
            lifecycleScope.launch(Dispatchers.IO) {
                val result = AssetUtils.readAssetText("json_data/synastry_chart_example.json")
                val model = Gson().fromJson(result, SynastryChartDetailModel::class.java)
                withContext(Dispatchers.Main) {
                    fillData(model, hePanId.toString())
                }
            }
        } else {
            // The five example badges are hidden for real charts. The switch listeners are bound
            // only here, so an example chart cannot have its cases replaced.
            findViewById<ImageView>(R.id.ivExample1).visibility = View.GONE
            findViewById<ImageView>(R.id.ivExample2).visibility = View.GONE
            findViewById<ImageView>(R.id.ivExample3).visibility = View.GONE
            findViewById<ImageView>(R.id.ivExample4).visibility = View.GONE
            findViewById<ImageView>(R.id.ivExample5).visibility = View.GONE
            loadHePan(hePanId)
            bindSwitchListeners()
        }
    }

    override fun onSkipAd() {
        super.onSkipAd()
        // Posting to the top bar defers the action to the next pass of the main thread's message
        // queue, after the ad has finished closing.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            // The value is copied first so that the reset at the end clears exactly the action
            // that was run.
            val action = pendingAction
            if (action == -1) {
                return@post
            }
            if (action == 1 || action == 2) {
                // Both sides open the same picker with the same argument. Which side the picked
                // case replaces is decided later by selectingRight in doEvent.
                SelectComposingStickCaseActivity.start(mContext, 1)
            }
            // Resetting to -1 keeps a later ad close from reopening the picker.
            pendingAction = -1
        }
    }

    /**
     * 提交合盘信息
     */
    private fun submitHePan() {
        // Both sides must be present before the request is sent. The same tip is shown whichever
        // side is missing.
        if (leftCase == null) {
            this@SynastryChartDetailActivity.findViewById<QMUITopBarLayout>(R.id.topBar)
                .let { showTipAlt(it, "请先添加合盘命主") }
            return
        }
        if (rightCase == null) {
            this@SynastryChartDetailActivity.findViewById<QMUITopBarLayout>(R.id.topBar)
                .let { showTipAlt(it, "请先添加合盘命主") }
            return
        }
        // The returned dialog and hideReportLoading are both closed in every outcome below, so no
        // loading indicator is left on screen.
        val dialog = showReportLoading("正在加载")
        // The form sends id, solar time, sex and name for each side. The server computes the
        // combined chart from these values rather than from the current screen.
        RxHttp.postForm("api/baZi/createHePanDataOnNew")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("userCaseIdLeft", leftCase?.id)
            .add("solarTimeLeft", leftCase?.solarTime)
            .add("sexLeft", leftCase?.sex)
            .add("userCaseNameLeft", leftCase?.caseName)
            .add("userCaseIdRight", rightCase?.id)
            .add("solarTimeRight", rightCase?.solarTime)
            .add("sexRight", rightCase?.sex)
            .add("userCaseNameRight", rightCase?.caseName)
            .asClass(SynastryChartDetailResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // RxLife.toMain delivers this callback on the main thread and ties the
                // subscription to the activity's lifecycle, so updating views here is allowed.
                hideReportLoading()
                dialog.dismiss()
                if (it.code == 200) {
                    // Only a 200 code rebinds the screen and broadcasts that a chart was created.
                    // Other codes keep the old chart on screen.
                    bindSynastryData(it.obj)
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_SYNASTRY_CHART_CREATE_SUCCESS))
                } else {
                    // With a non-200 code the side that was just replaced gets its earlier case
                    // back, so the stored cases match the chart still shown.
                    restoreCase()
                    Toast.makeText(this, "分析失败(01)：" + it.msg, Toast.LENGTH_SHORT).show()
                }
            }, {
                dialog.dismiss()
                hideReportLoading()
                // Network or parse errors roll back the same way as a non-200 reply.
                restoreCase()
                Toast.makeText(this, "分析失败(02)：" + it.message, Toast.LENGTH_SHORT).show()
            })
    }

    /** Puts back the case that was on the switched side before the combine request. */
    private fun restoreCase() {
        // Example: the right side held case A and the user picked B. doEvent stored A in
        // previousCase and set rightCase to B. After a failure rightCase becomes A again, and the
        // screen, which was never rebound, still shows A's chart.
        if (selectingRight) rightCase = previousCase else leftCase = previousCase
    }

    /**
     * 初始化四柱数据左侧上面数据
     */
    private fun initSiZhuLeftBasicList() {
        mAdapterSiZhuBasic = SiZhuBasicAdapter()
        // Four columns lay the basic four-pillar cells out as one grid row per group of four
        // items.
        findViewById<RecyclerView>(R.id.rvSiZhu).layoutManager =
            GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvSiZhu).adapter = mAdapterSiZhuBasic
    }

    /**
     * 初始化四柱数据右侧上面数据
     */
    private fun initSiZhuRightList() {
        mAdapterSiZhu2Basic = SiZhuBasicAdapter()
        findViewById<RecyclerView>(R.id.rvSiZhu2).layoutManager =
            GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rvSiZhu2).adapter = mAdapterSiZhu2Basic
    }

    /**
     * 初始化大运左侧上面部分
     */
    private fun initDaYunLeftList() {
        mAdapterDaYun = DaYunAdapter()
        // This eight-column layout only holds until data arrives. bindSynastryData replaces it
        // with one column per entry.
        findViewById<RecyclerView>(R.id.rvDaYun).layoutManager = GridLayoutManager(mContext, 8)
        findViewById<RecyclerView>(R.id.rvDaYun).adapter = mAdapterDaYun
    }

    /**
     * 初始化大运右侧下面部分
     */
    private fun initDaYunRightList() {
        mAdapterDaYun2 = DaYunAdapter()
        findViewById<RecyclerView>(R.id.rvDaYun2).layoutManager =
            GridLayoutManager(mContext, 8)
        findViewById<RecyclerView>(R.id.rvDaYun2).adapter = mAdapterDaYun2
    }

    /**
     * 基本信息列表
     */
    private fun initTypeList() {
        mAdapterType = SiZhuAdapter()
        findViewById<RecyclerView>(R.id.rvSCBasic).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSCBasic).adapter = mAdapterType
        // Only taps on tvValue5 inside a row reach the listener below.
        mAdapterType.addChildClickViewIds(com.lfueneo.ghen.R.id.tvValue5)
        mAdapterType.setOnItemChildClickListener { _, view, position ->
            if (!FuncSwitchUtils.isShowHePanParaphrase()) {
                MsgDialog(
                    mContext,
                    "版本不支持查看，请联系客服！",
                    "温馨提示",
                    positive = "我知道了",
                    isCanCancel = false,
                ).show()
                return@setOnItemChildClickListener
            }
            val data = mAdapterType.getItem(position)
            // Row 0 never opens a paraphrase, and neither does a row whose paraphrase is empty or
            // null.
            if (view.id == com.lfueneo.ghen.R.id.tvValue5 && position > 0 && !TextUtils.isEmpty(data.paraphrase)) {
                NounParaphraseDialog(mContext, data.title, data.paraphrase).show()
            }
        }
    }

    /**
     * 四柱数据
     */
    private fun initSiZhuList() {
        mAdapterSiZhu = SiZhuAdapter()
        findViewById<RecyclerView>(R.id.rvSCSiZhu).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSCSiZhu).adapter = mAdapterSiZhu
        mAdapterSiZhu.addChildClickViewIds(com.lfueneo.ghen.R.id.tvValue5)
        // The rules match the basic-info list: feature switch first, then tvValue5 only, row 0
        // excluded, and an empty paraphrase skipped.
        mAdapterSiZhu.setOnItemChildClickListener { _, view, position ->
            if (!FuncSwitchUtils.isShowHePanParaphrase()) {
                MsgDialog(
                    mContext,
                    "版本不支持查看，请联系客服！",
                    "温馨提示",
                    positive = "我知道了",
                    isCanCancel = false,
                ).show()
                return@setOnItemChildClickListener
            }
            val data = mAdapterSiZhu.getItem(position)
            if (view.id == com.lfueneo.ghen.R.id.tvValue5 && position > 0 && !TextUtils.isEmpty(data.paraphrase)) {
                NounParaphraseDialog(mContext, data.title, data.paraphrase).show()
            }
        }
    }

    /**
     * 五行数据
     */
    private fun initWuXingList() {
        mAdapterWuXing = WuXingAdapter()
        findViewById<RecyclerView>(R.id.rvSCWuXing).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSCWuXing).adapter = mAdapterWuXing
    }

    /**
     * 神煞要决数据
     */
    private fun initShenShaList() {
        mAdapterShenSha = ShenShaAdapter()
        findViewById<RecyclerView>(R.id.rvSCShenSha).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSCShenSha).adapter = mAdapterShenSha
    }

    /**
     * 纳音数据
     */
    private fun initNaYinList() {
        mAdapterNaYin = NaYinAdapter()
        findViewById<RecyclerView>(R.id.rvSCNaYin).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvSCNaYin).adapter = mAdapterNaYin
    }

    @SuppressLint("SetTextI18n")
    private fun bindSynastryData(model: SynastryChartDetailModel) {
        // The sex codes from each side's content map are turned into display text, which is shown
        // in parentheses next to the name.
        val caseSexLeft = GameTipsHelper.getSexText(model.contentLeftMap.sex)
        val caseSexRight = GameTipsHelper.getSexText(model.contentRightMap.sex)
        findViewById<TextView>(R.id.tvCaseName).text = model.contentLeftMap.userCaseName
        findViewById<TextView>(R.id.tvSex).text = "($caseSexLeft)"
        findViewById<TextView>(R.id.tvDateTime).text = model.contentLeftMap.solarTime
        findViewById<TextView>(R.id.tvLunarDateTime).text = model.contentLeftMap.nongLiDate
        findViewById<TextView>(R.id.tvCaseName2).text = model.contentRightMap.userCaseName
        findViewById<TextView>(R.id.tvSex2).text = "($caseSexRight)"
        findViewById<TextView>(R.id.tvDateTime2).text = model.contentRightMap.solarTime
        findViewById<TextView>(R.id.tvLunarDateTime2).text = model.contentRightMap.nongLiDate

        // Both basic adapters get the same maxima, computed from the whole model, so left and
        // right values are scaled against one shared scale.
        mAdapterSiZhuBasic.maxZhuXin = model.maxZhuXinValue()
        mAdapterSiZhuBasic.maxFuXing = model.maxFuXingValue()
        mAdapterSiZhuBasic.setList(model.siZhuLeft)

        mAdapterSiZhu2Basic.maxZhuXin = model.maxZhuXinValue()
        mAdapterSiZhu2Basic.maxFuXing = model.maxFuXingValue()
        mAdapterSiZhu2Basic.setList(model.siZhuRight)

        //大运数据
        val daYunLeftList = model.daYunYearMapLeft
        val daYunRightList = model.daYunYearMapRight
        //布局管理器
        findViewById<RecyclerView>(R.id.rvDaYun).layoutManager =
            GridLayoutManager(mContext, daYunLeftList.size)
        findViewById<RecyclerView>(R.id.rvDaYun2).layoutManager =
            GridLayoutManager(mContext, daYunRightList.size)
        //数据
        mAdapterDaYun.setList(daYunLeftList)
        mAdapterDaYun2.setList(daYunRightList)

        // setList replaces each list's contents, so a rebind after a case change leaves no rows
        // from the earlier chart.
        mAdapterType.setList(model.typeList)
        mAdapterSiZhu.setList(model.siZhuList)
        mAdapterWuXing.setList(model.wuXingList)
        mAdapterShenSha.setList(model.shenShaHePanList)
        mAdapterNaYin.setList(model.naYinList)
        // The section is hidden only when both lists are empty. If only one list is empty, its
        // TextView is cleared.
        if (model.correlationsMap.case1.isEmpty() && model.correlationsMap.case2.isEmpty()) {
            findViewById<LinearLayout>(R.id.viewRelationship).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.viewRelationship).visibility = View.VISIBLE
            // Both texts are cleared first, so a side with no items does not keep text from an
            // earlier bind.
            findViewById<TextView>(R.id.tvRelationship1).text = ""
            findViewById<TextView>(R.id.tvRelationship2).text = ""
            val builder = SpanUtils()
            // Each item adds a plain sentence naming both cases and the pillar, followed by the
            // quoted shen sha term. Items follow one another with no separator.
            model.correlationsMap.case1.forEach { item ->
                builder.append("【${item.caseName}】的“${item.baZi}”，是【${item.caseNameAfter}】的")
                builder.append("“${item.shenSha}”")
                // With SpanUtils, the colour and click span apply to the segment appended last, so
                // only the quoted term is coloured and tappable.
                builder.setForegroundColor(
                    ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.colorPrimary)
                )
                builder.setClickSpan(object : ClickableSpan() {
                    // Tapping the term opens that item's HTML paraphrase, titled with the term.
                    override fun onClick(widget: View) {
                        HtmlParaphraseDialog(
                            mContext,
                            item.shenSha,
                            item.paraphrase,
                        ).show()
                    }

                    // updateDrawState keeps the link in the primary colour and removes the default
                    // link underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(
                            mContext, com.lfueneo.ghen.R.color.colorPrimary
                        )
                        ds.isUnderlineText = false
                    }
                })
                builder.create()
                // The text is rebuilt on every pass, so after the loop the view holds all items
                // built so far.
                findViewById<TextView>(R.id.tvRelationship1).text = builder.create()
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpans. The transparent highlight removes the tap highlight.
                findViewById<TextView>(R.id.tvRelationship1).movementMethod =
                    LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvRelationship1).highlightColor = Color.TRANSPARENT
            }
            val builder2 = SpanUtils()
            // The second list is built the same way into tvRelationship2, with its own builder so
            // the two texts stay separate.
            model.correlationsMap.case2.forEach { item ->
                builder2.append("【${item.caseName}】的“${item.baZi}”，是【${item.caseNameAfter}】的")
                builder2.append("“${item.shenSha}”")
                builder2.setForegroundColor(
                    ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.colorPrimary)
                )
                builder2.setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        HtmlParaphraseDialog(
                            mContext,
                            item.shenSha,
                            item.paraphrase
                        ).show()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(
                            mContext, com.lfueneo.ghen.R.color.colorPrimary
                        )
                        ds.isUnderlineText = false
                    }
                })
                builder2.create()
                findViewById<TextView>(R.id.tvRelationship2).text = builder2.create()
                findViewById<TextView>(R.id.tvRelationship2).movementMethod =
                    LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tvRelationship2).highlightColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * 加载合盘数据
     */
    private fun loadHePan(hePanId: Long) {
        val dialog = showReportLoading("正在加载...")
        // The chart is looked up by hePanId for the logged-in user. On success it goes through
        // fillData, like the example path.
        RxHttp.postForm("api/baZi/getUserHePan")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .add("hePanId", hePanId)
            .asClass(SynastryChartDetailResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideReportLoading()
                dialog.dismiss()
                if (it.code == 200) {
                    // The id is passed on only so that a parse failure can name it in the toast.
                    fillData(it.obj, hePanId.toString())
                } else {
                    dialog.dismiss()
                    hideReportLoading()
                    Toast.makeText(this, "加载失败(01)：" + it.msg, Toast.LENGTH_SHORT).show()
                }
            }, {
                dialog.dismiss()
                hideReportLoading()
                Toast.makeText(this, "加载失败(02)：" + it.message, Toast.LENGTH_SHORT).show()
            })
    }


    /**
     * Refreshes the stored cases from the model and then binds the screen. Any exception is turned
     * into a toast carrying the id instead of crashing the activity.
     */
    private fun fillData(
        model: SynastryChartDetailModel,
        hePanId: String,
    ) {
        try {
            //案例
            leftCase = ComposingStickCaseModel()
            leftCase?.id = model.contentLeftMap.userCaseId
            leftCase?.sex = model.contentLeftMap.sex
            leftCase?.caseName = model.contentLeftMap.userCaseName
            leftCase?.solarTime = model.contentLeftMap.solarTime
            //案例
            rightCase = ComposingStickCaseModel()
            rightCase?.id = model.contentRightMap.userCaseId
            rightCase?.sex = model.contentRightMap.sex
            rightCase?.caseName = model.contentRightMap.userCaseName
            rightCase?.solarTime = model.contentRightMap.solarTime
            // Binding runs inside the try, so a failure while filling the views is caught here as
            // well.
            bindSynastryData(model)
        } catch (e: Exception) {
            // The loading state is closed here too, because an exception can skip the close steps
            // on the caller's path.
            hideReportLoading()
            Toast.makeText(this, "数据解析失败:$hePanId", Toast.LENGTH_SHORT).show()
        }
    }

    /** fillData under the name the example filler (FillExamples) calls. */
    fun fillCasesFromModel(model: SynastryChartDetailModel, hePanId: String) = fillData(model, hePanId)

    /**
     * EventBus delivers to this method on the main thread only while this instance is registered
     * with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Only TAG_SELECT_CASE events whose object1 is a ComposingStickCaseModel are handled. Any
        // other event is ignored.
        if (event.tag == EventTagConfig.TAG_SELECT_CASE) {
            if (event.object1 is ComposingStickCaseModel) {
                val case = event.object1 as ComposingStickCaseModel
                // selectingRight, set by the switch icon that was tapped, picks which side the
                // chosen case replaces.
                if (selectingRight) {
                    // Picking the case already on that side, compared by id, shows a toast and
                    // sends no request.
                    if (rightCase != null && rightCase!!.id == case.id) {
                        Toast.makeText(this, "信息未更改无需重新合盘", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The outgoing case is kept in previousCase so restoreCase can put it back if
                    // the request fails.
                    previousCase = rightCase
                    rightCase = case
                    submitHePan()
                } else {
                    if (leftCase != null && leftCase!!.id == case.id) {
                        Toast.makeText(this, "信息未更改无需重新合盘", Toast.LENGTH_SHORT).show()
                        return
                    }
                    previousCase = leftCase
                    leftCase = case
                    submitHePan()
                }
            }
        }
    }

    /**
     * 绑定切换入盘信息监听器
     */
    private fun bindSwitchListeners() {
        // The left icon clears selectingRight and records action 1 before the ad, so the picked
        // case replaces the left side.
        findViewById<ImageView>(R.id.ivSwitchCase).singleClick {
            selectingRight = false
            pendingAction = 1
            showAd()
        }
        // The right icon sets selectingRight and records action 2, so the picked case replaces the
        // right side.
        findViewById<ImageView>(R.id.ivSwitchCase2).singleClick {
            selectingRight = true
            pendingAction = 2
            showAd()
        }
    }

}
