/*
 * Shows one report entry, picked by a position from a list loaded either from a bundled example
 * JSON asset or from JSON cached in preferences. initKotlinWidget fills mModel and
 * mUserPaiPanReportModel from that source and then calls updateViewState, which must run after
 * mModel is set. updateViewState switches between a WebView showing the cleaned HTML and a
 * generate/retry panel whose button either re-requests generation over HTTP or posts an EventBus
 * refresh request. A UI-refresh event reloads the cache and redraws. View lookups go through a map
 * cache that is cleared when the view is destroyed.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.ixvatra.ljgiu.lw.base.BaseFragment
import app.login.auth.UserManager
import app.util.AssetUtils
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.lastClickTime
import com.google.gson.Gson
import com.lfueneo.ghen.R
import org.jsoup.Jsoup
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.entity.GenerateReportStatusResp
import com.ixvatra.ljgiu.lw.entity.PaiPanReportNewModel
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.entity.UserPaiPanReportModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

@SuppressLint("SetTextI18n")
class CSReportWebInfoFragment : BaseFragment() {
    /**
     * Entry at mPosition of paiPanReportVos; lateinit, so it must be assigned by initKotlinWidget
     * or loadCachedReport before updateViewState or generateReport read it, and generateReport
     * overwrites its reportStatus locally.
     */
    private lateinit var mModel: PaiPanReportNewModel
    var mPosition = 0
    var isExample = false
    /**
     * Supplies the id and reportType sent by generateReport.
     */
    lateinit var mUserPaiPanReportModel: UserPaiPanReportModel


    /**
     * A null or empty string only shows a toast. Otherwise the HTML is rewritten on the IO
     * dispatcher and loaded into the WebView back on the main thread, base64-encoded to match the
     * "base64" encoding argument.
     */
    fun showReportDetail(contentStr: String?) {
        if (TextUtils.isEmpty(contentStr)) {
            Toast.makeText(requireActivity(), "未获取到详情内容", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Make images fit the page width and disable links
            val doc = Jsoup.parse(contentStr)
            val imgList = doc.getElementsByTag("img")
            for (img in imgList) {
                // Removing the inline style keeps it from overriding the width and height
                // attributes set below.
                if (img.hasAttr("style")) img.removeAttr("style")
                img.attr("width", "100%")
                img.attr("height", "auto")
            }
            val aList = doc.getElementsByTag("a")
            for (a in aList) {
                // The link text stays visible, but with no href it cannot navigate.
                if (a.hasAttr("href")) a.removeAttr("href")
            }
            val lastContent: String = doc.html()
            // The WebView is touched only on the main thread, and if the view was destroyed
            // meanwhile the lookup returns null and loading is skipped.
            withContext(Dispatchers.Main) {
                (getCachedView(R.id.wvInformation) as WebView?)?.loadData(
                    Base64.encodeToString(lastContent.toByteArray(), Base64.DEFAULT),
                    "text/html; charset=utf-8",
                    "base64"
                )
            }
        }
    }

    fun updateViewState() {
        // Returns early when the fragment has no view yet or it was destroyed, since getCachedView
        // then yields null.
        if ((getCachedView(R.id.viewReportContent) as ConstraintLayout?) == null) return
        // Status 1 shows the report, -1 shows the retry panel, and any other value (such as the 0
        // set after a 201 reply) shows the loading GIF with a refresh button.
        when (mModel.reportStatus) {
            1 -> {
                (getCachedView(R.id.viewReportContent) as ConstraintLayout).visibility = View.VISIBLE
                (getCachedView(R.id.viewGenerate) as ConstraintLayout).visibility = View.GONE
                showReportDetail(mModel.report)
            }

            -1 -> {
                (getCachedView(R.id.viewReportContent) as ConstraintLayout).visibility = View.GONE
                (getCachedView(R.id.viewGenerate) as ConstraintLayout).visibility = View.VISIBLE
                (getCachedView(R.id.ivBagua) as ImageView).setImageResource(R.mipmap.icon_error_report)
                (getCachedView(R.id.tvRefreshResult) as TextView).text = "重试"
                (getCachedView(R.id.tvReportTips) as TextView).text = "系统繁忙，请重试（不扣次数）"
            }

            else -> {
                (getCachedView(R.id.viewReportContent) as ConstraintLayout).visibility = View.GONE
                (getCachedView(R.id.viewGenerate) as ConstraintLayout).visibility = View.VISIBLE
                Glide.with(mContext).load("file:///android_asset/gif_loaging_report.gif")
                    .into(getCachedView(R.id.ivBagua) as ImageView)
                (getCachedView(R.id.tvRefreshResult) as TextView).text = "刷新案例解析状态"
                (getCachedView(R.id.tvReportTips) as TextView).text = getString(R.string.text_cs_report_tips1)
            }
        }
        // The listener is set again on every call and reads mModel.reportStatus when clicked, so
        // it follows the latest state.
        val tvRefreshResult = getCachedView(R.id.tvRefreshResult) as TextView
        tvRefreshResult.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Example: last accepted click at 1000 ms, a click at 1300 ms gives 300, which is not
            // over 400, so it is ignored; a click at 1500 ms gives 500 and is handled.
            if (currentTimeMillis - tvRefreshResult.lastClickTime > 400L || tvRefreshResult is Checkable) {
                tvRefreshResult.lastClickTime = currentTimeMillis
                // A failed report is regenerated directly. Otherwise a refresh request is posted
                // for whichever subscriber fetches the status.
                if (mModel.reportStatus == -1) {
                    generateReport()
                } else {
                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_CS_REPORT_REQUEST))
                }
            }
        }
    }

    override fun initKotlinWidget() {
        // Missing arguments fall back to false and position 0.
        isExample = arguments?.getBoolean("key_is_example", false) == true
        mPosition = arguments?.getInt("key_position", 0) ?: 0
        if (isExample) {
            val reportDetail = Gson().fromJson(
                AssetUtils.readAssetText("json_data/cs_report_example.json"),
                ReportDetailNewModel::class.java
            )
            // mPosition must be a valid index into paiPanReportVos.
            mModel = reportDetail.paiPanReportVos[mPosition]
            mUserPaiPanReportModel = reportDetail.userPaiPanReport
            (getCachedView(R.id.ivExample3) as ImageView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.ivExample3) as ImageView).visibility = View.GONE
            loadCachedReport()
        }
        updateViewState()
    }

    /**
     * Runs on the main thread because it updates views. It is delivered only while this fragment
     * is registered with the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == EventTagConfig.TAG_REFRESH_CS_REPORT_UI) {
            // Re-reads preferences so that data stored elsewhere since creation is picked up
            // before redrawing.
            loadCachedReport()
            updateViewState()
        }
    }

    fun loadCachedReport() {
        val modelContent = PreferenceStore(mContext, "sp_name_cs_detail_data")
            .getString("key_cs_report_detail_model", "")
        // Parses the whole cached detail on every call, then keeps only the entry at mPosition and
        // the shared user report.
        val reportDetail = Gson().fromJson(modelContent, ReportDetailNewModel::class.java)
        mModel = reportDetail.paiPanReportVos[mPosition]
        mUserPaiPanReportModel = reportDetail.userPaiPanReport
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_web_info
    }


    private fun generateReport() {
        // A report id is required for the request; without one nothing is sent.
        if (TextUtils.isEmpty(mUserPaiPanReportModel.id)) {
            Toast.makeText(requireActivity(), "未获取到案例解析id", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("正在生成")
        // Form POST whose result RxLife.toMain delivers on the main thread, bound to this
        // fragment's lifecycle.
        RxHttp.postForm("api/baZi/reUpdatePaiPanReportOnDataType")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("userPaiPanReportId", mUserPaiPanReportModel.id)
            .add("reportType", mUserPaiPanReportModel.reportType)
            .add("dataType", mModel.dataType)
            .asClass(GenerateReportStatusResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp: GenerateReportStatusResp ->
                hideLoading()
                if (resp.code == 200) {
                    // Status 200 posts a refresh request, 201 sets status 0 so the loading panel
                    // shows, and any other status sets -1 for the retry panel.
                    when (resp.data.status) {
                        200 -> {
                            hideLoading()
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_REFRESH_CS_REPORT_REQUEST))
                        }

                        201 -> {
                            mModel.reportStatus = 0
                            updateViewState()
                        }

                        else -> {
                            mModel.reportStatus = -1

                            updateViewState()
                        }
                    }
                } else {
                    // A non-200 response code is treated as a failure: retry panel plus a toast
                    // with the server message.
                    mModel.reportStatus = -1

                    updateViewState()
                    Toast.makeText(requireActivity(), "生成失败(01)：${resp.msg}", Toast.LENGTH_SHORT).show()

                }
            }, { error: Throwable ->
                hideLoading()
                // Network or parsing errors take the same failure path, showing the exception
                // message.
                mModel.reportStatus = -1

                updateViewState()
                Toast.makeText(requireActivity(), "生成失败(02)：${error.message}", Toast.LENGTH_SHORT).show()

            })


    }


    /**
     * Maps a view id to the view found for it, so each findViewById runs once per view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Caches only successful lookups, so a miss (no view yet, or an unknown id) is retried on the
     * next call.
     */
    fun getCachedView(id: Int): View? =
        viewCache[id] ?: getView()?.findViewById<View>(id)?.also { viewCache[id] = it }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cached views belong to the destroyed hierarchy, so clearing them keeps a recreated view from
     * being served stale references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object Factory {
        /**
         * The argument keys must match those read in initKotlinWidget.
         */
        fun newInstance(isExample: Boolean, position: Int): BaseFragment {
            return CSReportWebInfoFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean("key_is_example", isExample)
                    it.putInt("key_position", position)
                }
            }
        }
    }
}
