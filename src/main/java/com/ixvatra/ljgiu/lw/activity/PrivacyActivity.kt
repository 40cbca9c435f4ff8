/*
 * Shows a policy or agreement page in a WebView, chosen by the integer "type" extra: most types
 * load a bundled asset page, while types 0 and 3 first ask the server for a page path. init reads
 * the type, wires the listeners and picks the page. If the request fails or returns a non-200
 * code, requestPolicyInfo sets loadError and calls loadFallbackPage. When a page finishes loading,
 * the listener uses pageType and loadError to decide whether injectDeviceInfo pushes device, app
 * and VIP text into the page through JavaScript setters.
 */
package com.ixvatra.ljgiu.lw.activity

import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.ChannelIdConfig
import com.ixvatra.ljgiu.lw.loginAndVip.model.PolicyInfoModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import lib.app.core.base.config.ApiConfig
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {
    private var pageType: Int = 0
    /**
     * Set only by requestPolicyInfo when it falls back to a bundled page; for type 0 this flag is
     * what allows injection into the local page but not into the server page.
     */
    private var loadError: Boolean = false

    companion object {

        /**
         * 跳转协议页面，0=隐私政策，2=购买须知，3=第三方信息共享清单，4~7=用户信息说明，其他=用户协议
         */
        @JvmStatic
        fun start(context: Context?, type: Int) = context.startPrivacy(type)

        /**
         * A null context makes the call do nothing; otherwise the type travels under the "type"
         * key that init reads, e.g. start(ctx, 3) opens the third-party sharing list.
         */
        @JvmStatic
        fun Context?.startPrivacy(type: Int) {

            if (this == null) {
                return
            }
            startActivity<PrivacyActivity>("type" to type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }

        // A missing extra defaults to 0, so an intent without a type opens the privacy policy.
        pageType = intent.getIntExtra("type", 0)

        webView.settings.setDefaultTextEncodingName("UTF-8")

        // 设置页面完成加载监听器
        webView.setOnPageFinishedListener {
            // 隐私政策页面（type=0）仅在回退到本地页面后才注入信息，其他页面始终注入
            if (pageType == 0) {
                if (loadError) {
                    injectDeviceInfo()
                }
            } else {
                injectDeviceInfo()
            }
        }

        //物理键返回监听
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                // 检查WebView是否可以返回
                if (webView.canGoBack()) {
                    webView.goBack()  // 返回上一页
                    return@setOnKeyListener true  // 事件已处理,消费掉
                }
            }

            // Any other key, or a back press with no history, returns false so the activity's own
            // back handling runs.
            return@setOnKeyListener false  //返回系统默认行为
        }

        // Types 0 and 3 load asynchronously through requestPolicyInfo, types 2 and 4 to 7 load an
        // asset directly, and any other value, including 1 or a negative number, shows the user
        // agreement.
        when (pageType) {
            0 -> {
                topBar.setTitle("隐私政策")
                // 请求隐私政策页面地址
                requestPolicyInfo()
            }

            2 -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }

            3 -> {
                topBar.setTitle("第三方信息共享清单")
                requestPolicyInfo() // 使用动态内容
            }

            4 -> {
                topBar.setTitle("用户资料信息")
                webView.loadUrl("file:///android_asset/policy_user_info.html")
            }

            5 -> {
                topBar.setTitle("用户身份信息")
                webView.loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }

            6 -> {
                topBar.setTitle("用户服务内容信息")
                webView.loadUrl("file:///android_asset/policy_user_service_info.html")
            }

            7 -> {
                topBar.setTitle("设备信息")
                webView.loadUrl("file:///android_asset/policy_user_device_info.html")
            }

            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    /**
     * The top bar's back button also routes here, so both it and the hardware key walk back
     * through WebView history before the activity closes.
     */
    override fun doOnBackPressed() {
        // WebView 能返回时先返回上一页
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.doOnBackPressed()
        }
    }

    //会员功能内容
    fun buildVipContent(): String {
        // Optional features are appended only when their FuncSwitchUtils switch is on; with every
        // switch off, the fixed list runs straight into the last two items.
        val builder = SpanUtils()
        builder.append("个人历、排盘格局、流月流日流时、古诀白话文、五行智能系统、智能四柱、五运六气解析、")
        if (FuncSwitchUtils.isHavePaiPanReport()) {
            builder.append("案例解析(五次使用权限)、")
        }
        if (FuncSwitchUtils.isShowBaZiLibrary()) {
            builder.append("名人八字库、")
        }
        if (FuncSwitchUtils.isHaveHePan()) {
            builder.append("合盘、")
        }
        builder.append("时辰详解、选吉日")

        // Only the plain text of the span is kept, because it is placed inside a quoted JavaScript
        // argument.
        return builder.create().toString()
    }


    /**
     * 注入设备信息到HTML页面
     */
    fun injectDeviceInfo() {

        // 获取设备信息
        val osVersion = Build.VERSION.RELEASE  // 操作系统版本
        val appVersion = "2.0.4"  // App版本
        val phoneModel = Build.MODEL  // 手机型号
        val phoneBrand = Build.BRAND  // 手机品牌
        val sdkVersion = Build.VERSION.SDK_INT.toString()  // SDK版本
        val company = getString(R.string.companyname)

        // 注入JavaScript代码到页面
        webView.evaluateJavascript("setOSVersion('${osVersion}')") {}
        // Each script is evaluated separately with an empty callback, so results are ignored and a
        // setter missing from the page does not block the later calls.
        webView.evaluateJavascript("setAppVersion('${appVersion}')") {}
        webView.evaluateJavascript("setPhoneModel('${phoneModel}')") {}
        webView.evaluateJavascript("setPhoneBrand('${phoneBrand}')") {}
        webView.evaluateJavascript("setSDKVersion('${sdkVersion}')") {}
        webView.evaluateJavascript("setCompany('${company}')") {}

        val appName = getString(R.string.app_name)
        webView.evaluateJavascript("textModify('${appName}')") {}

        webView.evaluateJavascript("setVipContent('${buildVipContent()}')") {}

        // 添加渠道变量
        val channel = getString(R.string.channel)
        // The contact line is injected only when the channel string resource equals exactly this
        // value.
        if("xiaomi" == channel) {
            webView.evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") {}
        }
    }

    /**
     * This mirrors the endpoint choice in requestPolicyInfo: type 3 falls back to the local SDK
     * list, and every other caller falls back to the local privacy policy.
     */
    fun loadFallbackPage() {
        when (pageType) {
            3 -> {
                // 本地第三方SDK清单页面
                webView.loadUrl("file:///android_asset/policy_sdk_list.html")
            }
            else -> {
                webView.loadUrl("file:///android_asset/privacy_policy.html")
            }
        }
    }

    fun requestPolicyInfo() {
        showLoading("加载中...")
        val url = if (pageType == 3) "api/getPrivateSdkInfo" else "api/getPolicyInfo"
        val request = RxHttp.postForm(url)
        request.add("umengid", "com.lfueneo.ghen")
        // 在请求中添加渠道ID参数
        request.add("channelId", ChannelIdConfig.getValue())
        // RxLife.toMain delivers results on the main thread, bound to this activity's lifecycle,
        // so the callbacks can touch the WebView and the loading dialog directly.
        request.asParser(object: SimpleParser<PolicyInfoModel>() {}
        ).to(RxLife.toMain(this))
            .subscribe(
            Consumer<PolicyInfoModel> { response ->
                dismissLoading()

                println("onNext: $response")

                // Only code 200 uses the server page, loaded as baseUrl plus the relative pageUrl;
                // for type 0 that page gets no injection, because loadError stays false.
                if(response.code==200){
                    webView.loadUrl(ApiConfig.baseUrl + response.obj.pageUrl)
                }else{
                    loadError = true
                    loadFallbackPage()
                }

            }, Consumer<Throwable> { error ->
                dismissLoading()

                // Network or parse failures take the same fallback path as a non-200 code, so the
                // local page is injected once it finishes loading.
                loadError = true

                println("onError: ${error.printStackTrace()}")

                loadFallbackPage()
            })
    }
}
