/*
 * Runs a VIP purchase page: it loads the VIP price list from a cache or the server, picks a
 * default goods item, and pays either through the native WeChat SDK or through an H5 payment page
 * opened for a result. Subclasses supply the page type, views, tip view and retention dialog; the
 * page type decides the loading path, the message style and how a payment outcome is handled.
 * After paying, the outcome is judged in doUserEvent1 when a UserEvent arrives. It compares
 * orderNo with the user's last order code, or else polls orderApi/getOrderStatus through
 * queryOrderStatus and retryOrderStatus. The fields orderNo, tradeState, payResultPending and
 * retryCount are shared by the pay, polling and event methods. init must run before any pay call,
 * because it assigns mSpUtils and registers mTurnH5Pay.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import app.channel.ChannelChecker
import lib.app.core.base.config.ApiConfig
import app.login.auth.UserManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipConfigCache
import com.rxjava.rxlife.RxLife

import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.CommonTipsDialog
import com.ixvatra.ljgiu.lw.dialog.ProgressLoadingDialog
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.loginAndVip.model.CouponModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.OrderStatusModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipConfigModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.VipGoodsModel
import com.ixvatra.ljgiu.lw.loginAndVip.wechatpay.OnRequestListener
import com.ixvatra.ljgiu.lw.loginAndVip.wechatpay.WechatAppPayResp
import com.ixvatra.ljgiu.lw.loginAndVip.wechatpay.WechatOrderStatusResp
import com.ixvatra.ljgiu.lw.loginAndVip.wechatpay.WechatPayTools
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import androidx.lifecycle.lifecycleScope

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rxhttp.wrapper.param.RxHttp

import rxhttp.wrapper.utils.GsonUtil

/**
 * Sent as the application key in every request: as "key" in the config query, as "appid" in order
 * creation and the H5 URL, and as "appId" in the status poll.
 */
private const val APP_KEY = "YOUR_APP_ID"
/**
 * init only reads this key into activityStartTime; saveTimestamp writes the current time under
 * whatever key its caller passes.
 */
private const val KEY_START_TIME = "key_activity_start_time"

abstract class BasePayActivity : AdActivity() {

    /**
     * When false, doPay ignores any coupon; when true, the coupon from getCouponModel is used only
     * if its couponStartTime is at least 1000.
     */
    var couponEnabled = false

    /**
     * handleVipConfig clears and refills this list, so entries from an earlier load never pile up.
     */
    val vipGoodsList: ArrayList<VipGoodsModel> = arrayListOf()
    /**
     * doPay uses this as its default goods, and getCurrentPrice matches it against the list by
     * accName.
     */
    var selectedGoods: VipGoodsModel? = null
    /**
     * The default null means no coupon, so orders are sent with bsVipRetentionId -1.
     */
    open fun getCouponModel():CouponModel?{
        return null
    }

    /**
     * Assigned in init after initData, so initData must not use it.
     */
    lateinit var mSpUtils: SPUtils
    /**
     * Only launchH5Pay overwrites this; the native WeChat path leaves it unchanged.
     */
    private var payType = "wxpay"

     /**
      * True while an H5 payment result is awaited; queryOrderStatus stops polling once it is
      * false, and showPayResultDialog clears it.
      */
     var payResultPending = true

    /**
     * Remaining status polls, reset to 3 by launchH5Pay. With every poll failing, requests go out
     * at counts 3, 2 and 1 with 2 s waits between them; the call at 0 shows the result dialog,
     * roughly 6 s after the first request.
     */
    private var retryCount = 3
    /**
     * Holds trade_state from the native WeChat status query; doUserEvent1 checks it for "SUCCESS"
     * to tell a paid but logged-out user to log in later.
     */
    var tradeState: String = ""
    /**
     * Order code of the latest attempt; doUserEvent1 compares it with the user's last order code,
     * and while it is empty queryOrderStatus does nothing.
     */
    private var orderNo = ""
    /**
     * Read from preferences in init; it is 0 when nothing was stored.
     */
    var activityStartTime = 0L
        private set
    /**
     * Only dialog pages create this; other pages use the inherited progress dialog.
     */
    private var loadingDialog: ProgressLoadingDialog? = null

    /**
     * Must return one of the PageTypeEnum type values; any other value makes init load nothing.
     */
    protected abstract fun getPageType(): Int

    /**
     * Runs first in init, before preferences and views exist.
     */
    protected open fun initData() {}

    /** The page's back action (the close button and the back key). */
    open fun onBack() = super.doOnBackPressed()

    /**
     * Sends the system back key through onBack, so a subclass overrides one method for both the
     * close button and the back key.
     */
    override fun doOnBackPressed() = onBack()

    protected abstract fun initViews()
    open fun getRetentionCoupon(): CouponModel? {
        return null
    }
    /**
     * Called with 10002 after the config is handled, and directly on the retention page.
     */
    protected abstract fun showRetentionDialog(sourceStatus: Int)
    /**
     * Registered in init; launchH5Pay uses it, and a successful result refreshes the user with a
     * loading dialog.
     */
    private lateinit var mTurnH5Pay: ActivityResultLauncher<Intent>

    /**
     * getPageType results are compared with these type values, not with the enum constants.
     */
    enum class PageTypeEnum(val type:Int){
        PAGE_TYPE_VIP(2),
        PAGE_TYPE_DIALOG_VIP(3),
        PAGE_TYPE_SAVE(4),
        PAGE_TYPE_DIALOG_RETENTION_VIP(5),
    }
    /**
     * These page types show toasts and their own ProgressLoadingDialog instead of the tip view and
     * the inherited progress dialog.
     */
    private val dialogPages = setOf(
        PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type,
        PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    )
    private fun isDialogPage() = getPageType() in dialogPages

    fun saveTimestamp(spKey: String) {
        mSpUtils.put(spKey, System.currentTimeMillis())
    }

    /**
     * The dialog VIP page uses cached config only when it has goods, and the retention page shows
     * its dialog without loading anything. The plain VIP page fetches from the server. The save
     * page, and a dialog VIP page with no usable cache, load nothing here.
     */
    override fun init() {
        initData()

        mSpUtils = SPUtils.getInstance("sp_name_constant")
        activityStartTime = mSpUtils.getLong(KEY_START_TIME, 0L)

        initViews()
        // Results other than RESULT_OK are ignored here; the page then relies on event-bus events.
        mTurnH5Pay = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                refreshUserInfo()
            }
        }
        //如果缓存对话框VIP单子
        val config = VipConfigCache.get()
        if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type && config != null && !config.obj.isNullOrEmpty()) {
            vipGoodsList.clear()
            vipGoodsList.addAll(config.obj)
            handleVipConfig(config)
        } else {
            if (getPageType() == PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type) {
                showRetentionDialog(10002)
            } else if (getPageType() == PageTypeEnum.PAGE_TYPE_VIP.type) {
                getVipPriceConfig()
            }
        }


    }

    /**
     * Caches the config, replaces the list and chooses a selection. The forEach keeps overwriting,
     * so the last item with isSelect == 1 wins: flags [0,1,1] select the third item. selectedGoods
     * is not cleared first, so index 0 is used only when nothing was selected before.
     */
    private fun handleVipConfig(config: VipConfigModel) {
        VipConfigCache.save(config)
        config.isWechatAppPay
        config.isAliAppPay
        vipGoodsList.clear()
        vipGoodsList.addAll(config.obj)

        // With no goods, only the retry dialog appears; the selection hook and the retention
        // dialog are skipped.
        if (vipGoodsList.isEmpty()) {
            showVipLoadError()
        } else {
            vipGoodsList.forEach { item ->
                if (item.isSelect == 1) {
                    selectedGoods = item
                }
            }
            if (selectedGoods == null) {
                selectedGoods = vipGoodsList[0]
            }
            // Lets the subclass redraw for the new selection, then shows the retention dialog.
            onGoodsSelectionChanged()
            showRetentionDialog(10002)

        }
    }

    /**
     * Pass false for a silent reload; the dismiss before show keeps two loading dialogs from
     * stacking.
     */
    protected fun getVipPriceConfig(isHasLoading: Boolean = true) {

        if (isHasLoading) {
            dismissLoadingDialog()
            showLoadingDialog()
        }

        RxHttp.get("api/queryVipPriceByKey")
            .add("key", APP_KEY)
            .add("userId", UserManager.getInstance().userId)
            .add("isNewOld", 1)
            .add("bullet", "welcome_page")
            .asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    if (result.code == 200) {
                        handleVipConfig(result)
                    } else {
                        showVipLoadError()
                        onVipConfigFailed(10002)
                    }
                    dismissLoadingDialog()
                },
                {
                    dismissLoadingDialog()
                    showVipLoadError()
                    onVipConfigRequestError(10002)
                }
            )
    }

    protected open fun onVipConfigFailed(sourceStatus: Int) {

    }

    protected open fun onGoodsSelectionChanged() {

    }

    /**
     * The left button closes the page; the right button retries the load with a loading dialog.
     */
    private fun showVipLoadError() {
        CommonTipsDialog.showDialog(mContext, null, "会员数据加载失败", null,
            0, 0, "重试", 0, object : CommonTipsDialog.TipListener {
                override fun doLeftEvent(dialog: CommonTipsDialog) {
                    finish()
                }

                override fun doRightEvent(dialog: CommonTipsDialog) {
                    getVipPriceConfig()
                }
            }
        )
    }

    /**
     * Maps FuncSwitchUtils.payMethod onto the views: 2 shows only WeChat, 3 only Alipay, and any
     * other value shows both with WeChat selected.
     */
    protected fun updatePayTypeViews(
        llWechat: View,
        llAlipay: View,
        wechatSel: View,
        alipaySel: View
    ) {
        when (FuncSwitchUtils.payMethod()) {
            2 -> {
                llWechat.visibility = View.VISIBLE
                llAlipay.visibility = View.GONE
                wechatSel.isSelected = true
                alipaySel.isSelected = false
            }

            3 -> {
                llWechat.visibility = View.GONE
                llAlipay.visibility = View.VISIBLE
                wechatSel.isSelected = false
                alipaySel.isSelected = true
            }

            else -> {
                llWechat.visibility = View.VISIBLE
                llAlipay.visibility = View.VISIBLE
                wechatSel.isSelected = true
                alipaySel.isSelected = false
            }
        }
    }

    /**
     * Uses the same mapping for radio buttons; it checks one button and does not uncheck the
     * other.
     */
    protected fun updatePayTypeRadios(rbWechat: RadioButton, rbAlipay: RadioButton) {
        when (FuncSwitchUtils.payMethod()) {
            2 -> {
                rbWechat.visibility = View.VISIBLE
                rbAlipay.visibility = View.GONE
                rbWechat.isChecked = true
            }

            3 -> {
                rbWechat.visibility = View.GONE
                rbAlipay.visibility = View.VISIBLE
                rbAlipay.isChecked = true
            }

            else -> {
                rbWechat.visibility = View.VISIBLE
                rbAlipay.visibility = View.VISIBLE
                rbWechat.isChecked = true
            }
        }
    }

    /**
     * SpanUtils styles the segment appended just before a setter, so only "¥" is 14 dp. For
     * example, "29.9" becomes "¥29.9" with the price at the default size.
     */
    protected fun buildPriceText(price: String): SpannableStringBuilder {
        val span = SpanUtils()
        span.append("¥")
        span.setFontSize(14, true)
        span.append(price)
        return span.create()
    }

    /**
     * Returns the price of the first list item whose accName equals the selection's. With no
     * selection or no match it returns "0".
     */
    protected fun getCurrentPrice(): String {
        for (i in 0 until vipGoodsList.size) {
            if (TextUtils.equals(selectedGoods?.accName, vipGoodsList[i].accName)) {
                return vipGoodsList[i].productPrice
            }
        }
        return "0"
    }

    /**
     * showMessage and showTipMessage use this view on pages that are not dialogs.
     */
    protected abstract fun getTipView(): View

    /**
     * Dialog pages get a short toast; other pages get showTipAlt on the tip view. showTipMessage
     * below uses a long toast and showTip.
     */
    fun showMessage(message: String) {
        if (isDialogPage()) {
            ToastUtils.showShort(message)
        } else {
            showTipAlt(getTipView(), message)
        }
    }

    fun showTipMessage(message: String) {
        if (isDialogPage()) {
            ToastUtils.showLong(message)
        } else {
            showTip(getTipView(), message)
        }
    }

    /**
     * Coupon example: with couponEnabled and couponStartTime 500, no coupon is sent and
     * bsVipRetentionId is -1. getCouponModel is called a second time to get the value actually
     * used.
     */
    fun doPay(
        isWxPay: Boolean,
        goods: VipGoodsModel? = selectedGoods,
        priceType: Int = 0
    ) {
        val vipCouponModel = if (couponEnabled) {
            if ((getCouponModel()?.couponStartTime ?: 0L)>=1000L ){
                getCouponModel()
            }else{
                null
            }
        } else null
        // The native SDK is used only when wxPayMethod() is 2. Any other WeChat setting goes to
        // the H5 page with "wxpay", and Alipay goes there with "alipay".
        if (isWxPay) {
            if (FuncSwitchUtils.wxPayMethod() == 2) {
                val userSave = UserManager.getInstance().getUser()
                val appName = getString(R.string.app_name)
                val name = "${goods?.accName}-$appName"
                val remark = name + "-v204"
                val appid = APP_KEY

                showLoadingDialog("支付请求中...")
                // Each attempt gets a fresh order code, which the status query and doUserEvent1
                // later match against.
                orderNo = createOrderNo()
                RxHttp.get("wxPayOnConfig/createOrderOnPackageName")
                    .add("code", orderNo)
                    .add("name", name)
                    .add("remark", remark)
                    .add("appid", appid)
                    .add("username", userSave.username)
                    .add("userid", userSave.id)
                    .add("priceType", priceType)
                    .add("vipPriceId", goods?.id)
                    .add("bsVipRetentionId", vipCouponModel?.couponId ?: -1L)
                    .add("type", "wxpay")
                    .asClass(WechatAppPayResp::class.java)
                    .to(RxLife.toMain(this))
                    .subscribe(
                        { result ->
                            if (result.code == 200 && result.data != null) {
                                dismissLoadingDialog()
                                // Passes the whole response data as JSON, along with its appId, to
                                // WechatPayTools.
                                WechatPayTools.doWXPay(
                                    mContext,
                                    result.data.appId,
                                    GsonUtil.toJson(result.data),
                                    object : OnRequestListener {
                                        override fun onCallback(code: Int, msg: String?) {
                                            // Code 0 is not trusted alone: the server order status
                                            // is queried once, with no retry, before the user is
                                            // refreshed. Codes 1 to 4 and any other code each
                                            // dismiss the loading dialog and show their own
                                            // message.
                                            when (code) {
                                                // 支付成功后查询订单状态
                                                0 -> {
                                                    dismissLoadingDialog()
                                                    showLoadingDialog()
                                                    RxHttp.get(
                                                        "wxPayOnConfig/queryOrderStatusOnPackageName"
                                                    )
                                                        .add("appid", APP_KEY)
                                                        .add("orderCode", orderNo)
                                                        .asClass(WechatOrderStatusResp::class.java)
                                                        .to(RxLife.toMain(this@BasePayActivity))
                                                        .subscribe(
                                                            { result ->
                                                                if (result.code == 200 && result.data != null) {
                                                                    dismissLoadingDialog()
                                                                    tradeState =
                                                                        result.data.trade_state
                                                                    // On "SUCCESS" the loading dialog stays open;
                                                                    // doUserEvent1 or doEvent dismisses it.
                                                                    if (tradeState == "SUCCESS") {
                                                                        showLoadingDialog()
                                                                        UserManager.getInstance().refreshUser()
                                                                    } else {
                                                                        showMessage("验证失败，请联系客服")
                                                                    }
                                                                } else {
                                                                    dismissLoadingDialog()
                                                                    showMessage("验证失败，请联系客服")
                                                                }
                                                            },
                                                            {
                                                                dismissLoadingDialog()
                                                                showMessage("验证失败，请联系客服")
                                                            }
                                                        )

                                                }

                                                1 -> {
                                                    dismissLoadingDialog()
                                                    showMessage("未安装微信或微信版本过低")
                                                }

                                                2 -> {
                                                    dismissLoadingDialog()
                                                    showMessage("参数错误")
                                                }

                                                3 -> {// 支付失败
                                                    dismissLoadingDialog()
                                                    showMessage("支付失败")
                                                }

                                                // 支付取消
                                                4 -> {
                                                    dismissLoadingDialog()
                                                    showMessage("支付取消")
                                                }

                                                else -> {
                                                    // 其他原因导致支付失败
                                                    dismissLoadingDialog()
                                                    showMessage("支付其他原因失败")
                                                }
                                            }
                                        }
                                    }
                                )
                            } else {
                                // A 200 reply without data gets its own message. Otherwise the
                                // server text is appended when present: msg "x" gives "请求失败：x",
                                // and an empty msg gives "请求失败！".
                                dismissLoadingDialog()
                                if (result.code == 200) {
                                    showMessage("数据为空")
                                } else {
                                    showMessage("请求失败" + (if (!result.msg.isNullOrEmpty()) "：${result.msg}" else "！"))
                                }
                            }
                        },
                        {
                            dismissLoadingDialog()
                            showMessage("请求失败！！！")
                        }
                    )
            } else {
                launchH5Pay(priceType, if (isWxPay) "wxpay" else "alipay", goods, vipCouponModel)
            }
        } else {
            launchH5Pay(priceType, if (isWxPay) "wxpay" else "alipay", goods, vipCouponModel)
        }
    }

    /**
     * Puts the order parameters, concatenated without encoding, into a GET URL on
     * ApiConfig.baseUrl and opens H5PayActivity through the launcher. It then marks a result as
     * pending and resets the retries, so a later UserEvent can poll.
     */
    private fun launchH5Pay(
        priceType: Int,
        type: String,
        goods: VipGoodsModel?,
        vipCouponModel: CouponModel?
    ) {
        payType = type
        orderNo = createOrderNo()
        val userSave = UserManager.getInstance().getUser()
        val appName = getString(R.string.app_name)
        val code = orderNo
        val name = "${goods?.accName}-$appName"
        val remark = name + "-v2.0.4"

        val orderUrl = ApiConfig.baseUrl + "wxPayOnConfig/viewNewOnLoading" +
                "?code=$code&name=$name&remark=$remark" +
                "&appid=$APP_KEY" +
                "&username=${userSave.username}" +
                "&userid=${userSave.id}" +
                "&priceType=$priceType" +
                "&vipPriceId=${goods?.id}" +
                "&bsVipRetentionId=${vipCouponModel?.couponId ?: -1L}" +
                "&type=$payType"
        mTurnH5Pay.launch(
            H5PayActivity.createIntent(mContext, orderUrl, payType)
        )
        payResultPending = true
        retryCount = 3
    }

    /**
     * Clears the pending flag so polling stops. "稍后查看" refreshes silently and closes the page;
     * "刷新结果" refreshes with a loading dialog.
     */
    private fun showPayResultDialog() {

        payResultPending = false
        CommonTipsDialog.showDialog(
            mContext, "温馨提示", getString(R.string.text_vip_result_tips),
            "稍后查看", 0, 0, "刷新结果", R.color.white,
            object : CommonTipsDialog.TipListener {
                override fun doLeftEvent(dialog: CommonTipsDialog) {
                    refreshUserInfo(false)
                    finish()
                }

                override fun doRightEvent(dialog: CommonTipsDialog) {
                    refreshUserInfo()
                }
            },
            R.drawable.shape_main_right_bottom_solid8
        )

    }

    /**
     * The guards run in order: no order code, no pending result, or no retries left. Only the last
     * one shows the result dialog.
     */
    private fun queryOrderStatus() {
        if (orderNo.isEmpty()) {
            dismissLoadingDialog()
            return
        }

        if (!payResultPending) {
            dismissLoadingDialog()
            return
        }


        if (retryCount <= 0) {
            dismissLoadingDialog()
            showPayResultDialog()
            return
        }

        RxHttp.get("orderApi/getOrderStatus")
            .add("orderNo", orderNo)
            .add("appId", APP_KEY)
            .add("userId", UserManager.getInstance().userId)
            .asClass(OrderStatusModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    if (result.code == 200) {
                        // When data is 2, retries are zeroed, the H5 paid flag is cleared and the
                        // user is refreshed silently. Any other data polls again only if
                        // H5PayActivity reports paid, and a non-200 code ends polling.
                        if (result.data == 2) {
                            retryCount = 0
                            H5PayActivity.setPaid(false)
                            refreshUserInfo(false)
                        } else {
                            if (H5PayActivity.isPaid()) {
                                retryOrderStatus()
                            }
                        }
                    }
                },
                {
                    // A request error always retries, and each retry counts against retryCount.
                    retryOrderStatus()
                }
            )
    }

    // 等待两秒后再次查询订单状态
    private fun retryOrderStatus() {
        // The 2 s wait happens on the main dispatcher, and the decrement and the next query (which
        // touch the dialogs) run there too.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(2000)
            // The decrement comes before the query, so the retryCount <= 0 guard sees the new
            // value.
            retryCount--
            queryOrderStatus()
        }
    }

    /**
     * A silent refresh, with false, is used where a dialog is already shown or the page is
     * closing.
     */
    private fun refreshUserInfo(isHasLoading: Boolean = true) {
        if (isHasLoading) {
            showLoadingDialog()
        }
        UserManager.getInstance().refreshUser()
    }

    /**
     * Only the save page calls this, once the refreshed user matches the current order.
     */
    protected open fun onAlreadyPaid() {
    }




    /**
     * Dialog pages create a new ProgressLoadingDialog and keep only the newest one in
     * loadingDialog; other pages use the inherited cancelable or plain progress dialog.
     */
    protected fun showLoadingDialog(message: String = "请稍后...", isSetCancelable: Boolean = false) {
        if (isDialogPage()) {

            loadingDialog = ProgressLoadingDialog(mContext, message, isSetCancelable).also {
                it.show()
            }
        } else {
            if (isSetCancelable) {
                showCancelableProgressDialog(message)
            } else {
                showProgressDialog(message)
            }
        }
    }

    /**
     * Dismisses both kinds of loading dialog, so callers need not know the page type.
     */
    protected fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        dismissLoading()
    }

    /**
     * Delivered on the main thread. Tag 99998 closes the page only when the user is logged in, and
     * tag 99997 just dismisses the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        if (event.tag == 99998) {
            if (UserManager.getInstance().isLogin) {
                dismissLoadingDialog()
                finish()
            }
        } else if (event.tag == 99997) {
            dismissLoadingDialog()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent1(event: UserEvent) {

        dismissLoadingDialog()
        if (getPageType() == PageTypeEnum.PAGE_TYPE_SAVE.type){
            // The save page accepts either a login or positive VIP days, but only when the last
            // order code equals this page's orderNo.
            if ((UserManager.getInstance().isLogin || UserManager.getInstance().getVipDays() > 0) && TextUtils.equals(orderNo, UserManager.getInstance().getLastOrderCode())) {
                onAlreadyPaid()
            } else if (   !UserManager.getInstance().isLogin && TextUtils.equals(orderNo, UserManager.getInstance().getLastOrderCode()) && tradeState == "SUCCESS" ){
                Toast.makeText(this,"请稍后重新登录或联系客服",Toast.LENGTH_SHORT).show()
            }else{
                // Any other outcome polls the order status, guarded by orderNo and
                // payResultPending.
                showLoadingDialog("正在查询开通结果")
                queryOrderStatus()
            }
        }else{
            // Other page types require a login and a matching order code. They then disable
            // ChannelChecker, return RESULT_OK and close.
            if (UserManager.getInstance().isLogin && TextUtils.equals(orderNo, UserManager.getInstance().getLastOrderCode())) {
                Toast.makeText(this,"会员开通成功",Toast.LENGTH_SHORT).show()
                ChannelChecker.enabled = false
                setResult(Activity.RESULT_OK)
                finish()
            } else if (   !UserManager.getInstance().isLogin && TextUtils.equals(orderNo, UserManager.getInstance().getLastOrderCode()) && tradeState == "SUCCESS" ){
                Toast.makeText(this,"请稍后重新登录或联系客服",Toast.LENGTH_SHORT).show()
            }else{
                showLoadingDialog("正在查询开通结果")
                queryOrderStatus()
            }
        }

    }

    /**
     * Produces "<millis>_<n>_<channel>". Math.random() in [0,1) times 9 plus 1 gives [1,10), and
     * times 1000 with truncation gives n from 1000 to 9999, for example 4821.
     */
    private fun createOrderNo(): String {
        return (System.currentTimeMillis().toString() + "_" +
                ((Math.random() * 9 + 1) * 1000).toInt() + "_" +
                getString(R.string.channel))
    }

    /**
     * Called on transport or parse failure of the config request, after the error dialog is shown.
     */
    protected open fun onVipConfigRequestError(sourceStatus: Int) {

    }
}
