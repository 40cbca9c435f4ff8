/*
 * A full-window VIP purchase page where the user picks a payment method, accepts the purchase
 * agreement and buys the selected goods through the inherited doPay. Selection state lives in the
 * views: the WeChat and Alipay check images' selected flags give the payment method, and the
 * buyNow text's selected flag records agreement consent. Taps on the named views reach
 * vipBtnClick, and openVip leads to checkAndPay, which runs its guards before paying. Leaving the
 * page without VIP status opens an exit dialog first, and the page slides in and out with paired
 * transitions.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import adapter.VipPayAdapter
import app.login.auth.UserManager
import androidx.core.content.ContextCompat
import tai.mengzhu.circle.util.ext.ClickGuard
import org.jetbrains.anko.internals.AnkoInternals

import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.PrivacyActivity
import com.ixvatra.ljgiu.lw.dialog.BuyExitTipsDialog
import com.ixvatra.ljgiu.lw.dialog.BuyProtocolTipDialog
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel
import com.blankj.utilcode.util.SpanUtils
import com.ixvatra.ljgiu.lw.view.MaxLimitRecyclerView

@SuppressLint("SetTextI18n")
class VipPayActivity : BasePayActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Logged-out users go to the login screen instead of this page, so every code path
            // here can assume a logged-in user.
            if (UserManager.getInstance().isLogin) {
                AnkoInternals.internalStartActivity(context, VipPayActivity::class.java, arrayOf())
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
    
    /**
     * Assigned in initRecyclerView, which initViews calls. showRetentionDialog calls setList on
     * it, so it must not run before initViews.
     */
    lateinit var mVipConfigAdapter: VipPayAdapter

    override fun initViews() {
        // The page type is a dialog, so the window is stretched to match the parent in both
        // directions to fill the screen.
        val attr = window.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attr
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBack()
        }

        val viewWx = findViewById<LinearLayout>(R.id.viewWechat)
        val viewZfb = findViewById<LinearLayout>(R.id.viewAlipay)
        val ivWx = findViewById<ImageView>(R.id.ivWechat)
        val ivZfb = findViewById<ImageView>(R.id.ivAlipay)
        // Both payment rows and their check images go to the inherited helper. checkAndPay and
        // vipBtnClick later read and flip the images' selected flags.
        updatePayTypeViews(viewWx, viewZfb, ivWx, ivZfb)


        initAgreement()
        initRecyclerView()
    }
    
    fun initRecyclerView(){
        mVipConfigAdapter = VipPayAdapter()
        findViewById<MaxLimitRecyclerView>(R.id.rvVipConfig).apply {
            layoutManager = LinearLayoutManager(this@VipPayActivity)
            adapter = mVipConfigAdapter
        }
    }

    override fun onBack() {
        // A non-VIP user leaves only when the exit dialog calls doClose. A VIP user leaves at
        // once.
        if (!UserManager.getInstance().isVip) {
            BuyExitTipsDialog.showVipDialog(mContext, object : BuyExitTipsDialog.VipTipListener {
                override fun doClose() {
                    // Qualified super skips this override. Calling onBack here would open the
                    // dialog again instead of closing.
                    super@VipPayActivity.onBack()
                }
            })
        } else {
            super.onBack()
        }

    }

    /**
     * Only pay type 10002 changes the page. The adapter then shows just the selected goods, and
     * the description uses its name and price. selectedGoods must be non-null here or the !!
     * throws.
     */
    override fun showRetentionDialog(payType: Int) {
        if (payType == 10002){
            var listSub= arrayListOf<VipGoodsModel>()
            val payVip = selectedGoods!!
            listSub.add(payVip)
            if (listSub.isEmpty()){
                for (y in vipGoodsList) {
                    if (TextUtils.equals(y.productKey,"0")){
                        y.isSelect = 1
                        listSub.add(y)
                    }
                }
            }

            mVipConfigAdapter.setList(listSub)
            findViewById<TextView>(R.id.tvVipDesc).text = "限时福利，${selectedGoods?.accName}仅需${selectedGoods?.productPrice}元"
        }
    }

    override fun getTipView(): View {
        return findViewById<ConstraintLayout>(R.id.topBar)
    }

    /**
     * Guards run in this order: fast-click throttle, permanent member, payment method chosen,
     * price present, agreement accepted. The default payVip is read from selectedGoods at call
     * time.
     */
    fun checkAndPay(price: String?, payVip: VipGoodsModel? = selectedGoods) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // A vipLevel of "0" is treated as permanent membership, as the tip text says, so buying is
        // blocked.
        if (UserManager.getInstance().vipLevel=="0"){
            showTipAlt(findViewById(R.id.topBar), "您已经是永久会员了")
            return
        }
        if (!(findViewById<ImageView>(R.id.ivAlipay).isSelected || findViewById<ImageView>(R.id.ivWechat).isSelected)) {
            showTip("请选择支付方式")
            return
        }
        if (price.isNullOrEmpty()) {
            showMessage("会员数据加载失败");
            return
        }
        // The buyNow text's selected flag doubles as consent. If it is unset, the protocol
        // dialog's doBuy sets it and then pays, so later purchases skip the dialog.
        if (!findViewById<TextView>(R.id.buyNow).isSelected) {
            BuyProtocolTipDialog.showDialog(mContext, object : BuyProtocolTipDialog.TipListener {
                override fun doBuy() {
                    findViewById<TextView>(R.id.buyNow).isSelected = true
                    // Passing true means WeChat. Otherwise Alipay is chosen, because the earlier
                    // guard ensured one of the two images is selected.
                    doPay(findViewById<ImageView>(R.id.ivWechat).isSelected, payVip)
                }
            })
        } else {
            doPay(findViewById<ImageView>(R.id.ivWechat).isSelected, payVip)
        }
    }

    /**
     * Builds the consent line from two click spans. The lead-in text toggles consent, and the
     * bracketed title opens the agreement page.
     */
    fun initAgreement() {
        val spanUtils: SpanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.buyNow).isSelected =
                    !findViewById<TextView>(R.id.buyNow).isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the lead-in grey. Without this override, ClickableSpan would draw it in
                // link colour with an underline.
                ds.color = ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.gray_95)
            }
        })
        spanUtils.append("《购买协议》")
        spanUtils.setForegroundColor(ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.black))
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2);
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, com.lfueneo.ghen.R.color.black)
                ds.isUnderlineText = false
            }
        })
        // The text is looked up and set once per property. LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        findViewById<TextView>(R.id.buyNow).text = spanUtils.create()
        findViewById<TextView>(R.id.buyNow).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the default flash over a tapped span.
        findViewById<TextView>(R.id.buyNow).highlightColor = Color.TRANSPARENT
    }


    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.activity_vip_pay;
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit slide applies to this close. The page beneath stays
        // still while this one slides out.
        overridePendingTransition(com.lfueneo.ghen.R.anim.down_silent, com.lfueneo.ghen.R.anim.down_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entry uses down_in with down_silent for the page beneath, matching the exit in finish.
        overridePendingTransition(com.lfueneo.ghen.R.anim.down_in, com.lfueneo.ghen.R.anim.down_silent)
    }

    override fun getPageType() = BasePayActivity.PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type

    fun vipBtnClick(view: View) {
        // Dispatch compares the tapped view by identity against each looked-up view. A view not
        // listed here does nothing.
        if (view === this.findViewById<LinearLayout>(R.id.viewWechat)) {
            this.findViewById<ImageView>(R.id.ivWechat).isSelected = true
            this.findViewById<ImageView>(R.id.ivAlipay).isSelected = false
        } else if (view === this.findViewById<LinearLayout>(R.id.viewAlipay)) {
            this.findViewById<ImageView>(R.id.ivWechat).isSelected = false
            this.findViewById<ImageView>(R.id.ivAlipay).isSelected = true
        } else if (view === this.findViewById<TextView>(R.id.openVip)) {
            // A null price from missing goods reaches checkAndPay, which reports a data-load
            // failure instead of paying.
            val price = selectedGoods?.productPrice
            checkAndPay(price)
        } else if (view === this.findViewById<TextView>(R.id.tvVipContentMore)) {
            VipPrivilegeActivity.start(mContext)
        }else if (view === this.findViewById<TextView>(R.id.tvGoVip)) {
            VipCenterActivity.start(mContext)
            // This page closes after opening the VIP centre, so returning from there does not land
            // back here.
            finish()
        }
    }


}
