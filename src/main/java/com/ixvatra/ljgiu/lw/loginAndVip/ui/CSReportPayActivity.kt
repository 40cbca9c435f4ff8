/*
 * Shows the per-use original and member prices from the ServerPriceConfigModel that start passes
 * under key_price. The tip and the button text depend on whether the user is a VIP. The button
 * opens VipPayActivity in both cases.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import app.login.auth.UserManager
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.event.ServerPriceConfigModel
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.activity_cs_report_pay.*
import org.jetbrains.anko.startActivity

/**
 * 案例解析次数用完时的购买页：原价与会员价（getAppServerConfig serverType 5）；非会员可去开通会员（会员每月赠 5 次）。
 */
@SuppressLint("SetTextI18n")
class CSReportPayActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_cs_report_pay

    override fun init() {
        topBar.setTitle("案例解析")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The cast throws when the activity is started without key_price, so it must be opened
        // through start.
        val price = intent.getSerializableExtra("key_price") as ServerPriceConfigModel
        tvNormalPrice.text = "原价：¥${price.normalPrice}/次"
        tvMemberPrice.text = "会员价：¥${price.memberPrice}/次"
        val vip = UserManager.getInstance().isVip()
        tvTips.text = if (vip) "本月赠送次数已用完" else "开通会员享每月 5 次免费案例解析"
        tvOpenVip.text = if (vip) "续费会员" else "开通会员"
        tvOpenVip.setOnClickListener { VipPayActivity.start(this) }
    }

    companion object {
        fun start(context: Context, priceConfig: ServerPriceConfigModel) {
            context.startActivity<CSReportPayActivity>("key_price" to priceConfig)
        }
    }
}
