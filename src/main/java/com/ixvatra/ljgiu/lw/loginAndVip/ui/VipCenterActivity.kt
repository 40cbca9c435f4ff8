/*
 * Drives the VIP purchase screen on top of BasePayActivity, which supplies vipGoodsList,
 * selectedGoods, doPay and the payment-radio helpers. initViews fills the account name, today's
 * usage line, the horizontal goods list, the benefit image list, the pay-type radios and the
 * agreement text, in that order. Tapping a goods item stores it in selectedGoods and refreshes
 * both price labels; purchaseVip then checks, in turn, permanent membership, a chosen pay type, a
 * non-empty type and agreement acceptance before calling doPay. Back presses from non-VIP users
 * pass through an exit dialog first.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.VipPayAdapter as VipConfigAdapter
import adapter.VipContentAdapter
import app.login.auth.UserManager
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.ClickGuard
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.PrivacyActivity
import com.ixvatra.ljgiu.lw.dialog.BuyExitTipsDialog
import com.ixvatra.ljgiu.lw.dialog.BuyProtocolTipDialog
import com.ixvatra.ljgiu.lw.entity.ComposingStickCountModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import kotlinx.android.synthetic.main.activity_vip_center.*
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class VipCenterActivity : BasePayActivity() {

    /**
     * Both adapters are lateinit and only assigned in initVipContentList and initVipConfigList, so
     * any use before initViews has run throws UninitializedPropertyAccessException.
     */
    lateinit var mVipContentAdapter: VipContentAdapter
    lateinit var mVipConfigAdapter: VipConfigAdapter


    override fun initViews() {

        //标题
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("会员中心")
        topBar.addLeftImageButton(
            com.lfueneo.ghen.R.mipmap.icon_back,
            com.lfueneo.ghen.R.id.top_bar_left_image
        ).setOnClickListener { _: View? ->
            doOnBackPressed()
        }
        // An alpha of 0 makes the bar background fully transparent.
        topBar.setBackgroundAlpha(0)


        // 账户信息
        val user = UserManager.getInstance().user
        // A loginType of exactly "1" shows the username; every other value, including null, falls
        // back to the nickname.
        if ("1" == user.loginType) {
            tvPersonal.text = user.username
        } else {
            tvPersonal.text = user.nickName
        }


        initTodayDesc()
        initVipConfigList()

        //会员内容列表
        initVipContentList()

        //支付方式
        val rbWechat = findViewById<RadioButton>(R.id.rbWechat)
        val rbAlipay = findViewById<RadioButton>(R.id.rbAlipay)
        // Both radios are handed to the base class, which sets their initial checked state.
        updatePayTypeRadios(rbWechat, rbAlipay)

        initAgreement()


    }



    @SuppressLint("SetTextI18n")
    override fun showRetentionDialog(code: Int) {

        // Only code 10002 is handled; any other code is ignored here.
        when(code) {
            10002 ->{
                // The list is rebuilt from the base's vipGoodsList, and the item whose isSelect
                // equals 1 gets the check mark; if several match, the last one wins.
                mVipConfigAdapter.setList(vipGoodsList)
                vipGoodsList.forEachIndexed { index, vipGoodsModel ->
                    if (vipGoodsModel.isSelect == 1) {
                        mVipConfigAdapter.updateCheckPosition(index)
                    }
                }
                // Both labels read selectedGoods, and a null product shows an empty total and a
                // hidden original price.
                updateOriginPrice(selectedGoods?.productOriginalPrice ?: "")
                tvTotalPrice.text = buildPriceText(selectedGoods?.productPrice ?: "")
            }
        }

    }

    override fun getTipView(): View = topBar

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.activity_vip_center

    fun initAgreement() {

        val builder = SpanUtils()
        builder.append("我已阅读并同意")
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 如用户点击协议前的“同意前方协议”，将切换用户勾选状态
                val isChoose: Boolean = buyNow.isSelected
                buyNow.isSelected = !isChoose
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.gray_95)
            }
        })
        builder.append("《购买协议》")
        builder.setForegroundColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.orange_ECAB5E))
        builder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext,com.lfueneo.ghen.R.color.orange_ECAB5E)
                ds.isUnderlineText = false
            }
        })
        // Without LinkMovementMethod the ClickableSpans would not receive taps; the transparent
        // highlight stops a coloured block from flashing over a tapped span.
        buyNow.text = builder.create()
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT

    }

    //购买会员
    fun purchaseVip(type: String?, vipGoodsModel: VipGoodsModel? = selectedGoods) {
        // The default vipGoodsModel is read from selectedGoods at call time, so it is whichever
        // item was tapped last.
        if (ClickGuard.isFastClick()) return

        // A vipType of "0" blocks the purchase with a tip; other values go on to the next checks.
        if (UserManager.getInstance().vipType == "0") {
            showTipAlt(topBar, "您已经是永久会员了")
            return
        }
        if(!rbAlipay.isChecked && !rbWechat.isChecked) {
            showTipAlt(topBar, "请选择支付方式")
            return
        }
        // type only gates the purchase here and is not passed to doPay; vipBtnClick supplies
        // getCurrentPrice(), so a missing price shows the load-failure message.
        if(type.isNullOrEmpty()) {
            showMessage("会员数据加载失败")
            return
        }

        if (buyNow.isSelected) {
            // The boolean passes true when WeChat is checked, false when only Alipay is.
            doPay(rbWechat.isChecked, vipGoodsModel)
        } else {
            // If the agreement is not accepted yet, the dialog's confirm path ticks it before
            // paying, so later purchases skip the dialog.
            BuyProtocolTipDialog.showDialog(
                mContext,
                object : BuyProtocolTipDialog.TipListener {
                    override fun doBuy() {
                        buyNow.isSelected = true
                        doPay(rbWechat.isChecked, vipGoodsModel)
                    }
                })
        }
    }

    fun initVipConfigList() {
        mVipConfigAdapter = VipConfigAdapter()
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rvVipConfig.layoutManager = manager
        rvVipConfig.adapter = mVipConfigAdapter
        mVipConfigAdapter.setOnItemClickListener { _, _, position ->
            mVipConfigAdapter.updateCheckPosition(position)
            // selectedGoods must be set before the two label updates because both read it.
            selectedGoods = mVipConfigAdapter.getItem(position)
            tvTotalPrice.text = buildPriceText(selectedGoods?.productPrice ?: "")
            updateOriginPrice(selectedGoods?.productOriginalPrice ?: "")
            // Hook in the base class, called after the labels are refreshed.
            onGoodsSelectionChanged()
        }
    }


    @SuppressLint("SetTextI18n")
    fun updateOriginPrice(price: String?) {
        // Null and "" both hide the label; for example "98" shows "原价¥98" in grey with a
        // strike-through.
        if(!TextUtils.isEmpty(price)) {
            tvOriginPrice.text = "原价¥${price}"
            tvOriginPrice.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    com.lfueneo.ghen.R.color.gray_95
                )
            )
            // OR keeps the existing paint flags and only adds the strike-through.
            tvOriginPrice.paintFlags =  tvOriginPrice.paintFlags or   Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginPrice.visibility = View.VISIBLE
        }else {
            tvOriginPrice.visibility = View.GONE
        }
    }

    override fun doOnBackPressed() {
        if(!UserManager.getInstance().isVip()) {
            BuyExitTipsDialog.showVipDialog(mContext, object : BuyExitTipsDialog.VipTipListener {
                override fun doClose() {
                    // The qualified super is needed inside the anonymous listener so the base back
                    // handling runs instead of this override, which would show the dialog again.
                    super@VipCenterActivity.doOnBackPressed()
                }
            })
        } else {
            super.doOnBackPressed()
        }
    }

    fun initVipContentList() {
        mVipContentAdapter = VipContentAdapter()
        val manager = LinearLayoutManager(this)
        rvVipContent.layoutManager = manager
        rvVipContent.adapter = mVipContentAdapter

        // The list holds 10 images when no switch is on and up to 14 when all three are on, always
        // ending with content14 and content15.
        val data = arrayListOf(
            com.lfueneo.ghen.R.mipmap.icon_vip_content_title,
            com.lfueneo.ghen.R.mipmap.icon_vip_content_1,
            com.lfueneo.ghen.R.mipmap.icon_vip_content2,
            com.lfueneo.ghen.R.mipmap.icon_vip_content3,
            com.lfueneo.ghen.R.mipmap.icon_vip_content4,
            com.lfueneo.ghen.R.mipmap.icon_vip_content5,
            com.lfueneo.ghen.R.mipmap.icon_vip_content6,
            com.lfueneo.ghen.R.mipmap.icon_vip_content11
        )
        if (FuncSwitchUtils.isHaveHePan()) {
            data.add(com.lfueneo.ghen.R.mipmap.icon_vip_content9)
            data.add(com.lfueneo.ghen.R.mipmap.icon_vip_content10)
        }
        if (FuncSwitchUtils.isContent12Enabled()) {
            data.add(com.lfueneo.ghen.R.mipmap.icon_vip_content12)
        }

        if (FuncSwitchUtils.isContent13Enabled()){
            data.add(com.lfueneo.ghen.R.mipmap.icon_vip_content13)
        }

        data.addAll(
            arrayListOf(
                com.lfueneo.ghen.R.mipmap.icon_vip_content14,
                com.lfueneo.ghen.R.mipmap.icon_vip_content15
            )
        )
        mVipContentAdapter.setList(data)

        mVipContentAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                // Only the first row opens the privilege page; taps on other rows do nothing.
                0 -> {
                    //权益特权
                    VipPrivilegeActivity.start(mContext)
                }
                else -> {}
            }


        }

    }

    fun initTodayDesc() {
        // Looks up the row whose time column equals today's value as a string; findFirst returns
        // null when there is none.
        val mdl= LitePal.where("time = ?", DateParser2.todayTime().toString()).findFirst(
            ComposingStickCountModel::class.java)
        // A missing row and a count of 0 both show the "not yet" text.
        if(mdl != null && mdl.todayCount > 0) {
            tvDesc.text = "你今日已经完成" + mdl.todayCount + "次起盘！"
        }else {
            tvDesc.text = "你今日还未起盘！"
        }
    }

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_VIP.type
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {

        if (view == openVip) {
            // The current price is passed as the type, so purchaseVip's non-empty check runs on
            // it.
            purchaseVip(getCurrentPrice())
        } else if (view == buyNow) {
            PrivacyActivity.start(this, 2)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Logged-out users go to the login screen instead; the true argument is passed through
            // unchanged.
            if (UserManager.getInstance().isLoggedIn) {
                context.startActivity<VipCenterActivity>()
            } else {
                LoginIndexActivity.start(context, true)
            }
        }
    }


}
