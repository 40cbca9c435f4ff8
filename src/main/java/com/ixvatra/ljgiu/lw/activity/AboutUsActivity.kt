/*
 * Builds the About screen: a title bar with a debounced back button, a version label,
 * customer-service texts shown or hidden by AppConfig, a logo long-press that can open game tips,
 * and a list of policy entries. init calls initFuncList last, so mAdapter is created before any
 * list tap can read it. The back button and the copy button share the same 400 ms per-view
 * debounce through ViewClickKt.
 */
package com.ixvatra.ljgiu.lw.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.activity_about_us.*
import lib.app.core.base.adapter.FuncAdapter
import lib.app.core.base.config.ApiConfig
import lib.app.core.base.config.AppConfig
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {
            val timeMills = System.currentTimeMillis()
            // A click is accepted only if more than 400 ms have passed since the last accepted
            // click on this view; for example, clicks at 1000 and 1300 ms keep only the first.
            // Checkable views always pass.
            if (timeMills - ViewClickKt.getLastClickTime(it) > 400 || it is Checkable) {
                ViewClickKt.setLastClickTime(it, timeMills)
                finish()
            }
        }
        tv_app_version.text = "V2.0.4" + getVersionSuffix()
        // When the flag is off, both views are GONE rather than INVISIBLE, so they take no layout
        // space.
        if (AppConfig.showCustomerService) {
            tv_customer_service.visibility = View.VISIBLE
            tv_service_des.visibility = View.VISIBLE
            tv_customer_service.text =
                "客服QQ: " + AppConfig.customerServiceQQ
            tv_service_des.text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            tv_customer_service.visibility = View.GONE
            tv_service_des.visibility = View.GONE
        }

        ivLogo.setOnLongClickListener {
            if (FuncSwitchUtils.isTipsEnabled()) {
                GameTipsHelper.show(mContext)
            }
            // Returning false reports the long press as not consumed.
            false
        }

        initFuncList()
    }

    // Builds that do not point at the release server show a "-CS" suffix
    fun getVersionSuffix(): String {
        // This is a substring test on the whole base URL, so any URL that contains that host text
        // gives an empty suffix.
        return if (ApiConfig.baseUrl.contains("203.0.113.10")) "" else "-CS"
    }

    /**
     * Reading this before initFuncList has run throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FuncAdapter
    fun initFuncList() {
        // The items are drawable resource IDs, and the click handler uses the same IDs to pick the
        // screen to open.
        mAdapter = FuncAdapter(
            arrayListOf(
                R.mipmap.icon_set_privacy_policy,
                R.mipmap.icon_set_policy_sdk_list,
                R.mipmap.icon_set_policy_user_info,
                R.mipmap.icon_set_user_agreement,
            )
        )
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // Matching on the item value rather than on position keeps each tap mapped to the
            // right screen if the list is reordered.
            if (item == R.mipmap.icon_set_privacy_policy) {
                PrivacyActivity.start(mContext, 0)
            } else if (item == R.mipmap.icon_set_policy_sdk_list) {
                PrivacyActivity.start(mContext, 3)

            } else if (item == R.mipmap.icon_set_policy_user_info) {
                UserInfoCollectActivity.start(mContext)

            } else if (item == R.mipmap.icon_set_user_agreement) {
                PrivacyActivity.start(mContext, 1)
            }
        }
        rvAboutFunc.layoutManager = LinearLayoutManager(mContext)
        (rvAboutFunc.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        rvAboutFunc.adapter = mAdapter

        ivCopyLink.setOnClickListener {
            val timeMills = System.currentTimeMillis()
            if (timeMills - ViewClickKt.getLastClickTime(it) > 400 || it is Checkable) {
                ViewClickKt.setLastClickTime(it, timeMills)
                // Copies whatever text tvOfficialUrl shows at the moment of the click.
                App.getInstance().copyToClipboard(
                    tvOfficialUrl.text.toString()
                )
            }
        }
    }
}
