/*
 * Runs a payment page in a WebView and hands wallet-scheme links to an outside app through an
 * ACTION_VIEW intent. When the user comes back, it asks whether they paid, then finishes with
 * RESULT_OK. The launch helpers set awaitingPayResult only when the outside app starts. onResume
 * clears that flag and opens the result dialog, but only when at least 600 ms have passed since
 * the last onPause. The companion's paid flag is shared by every instance, and createIntent resets
 * it for each new order.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import tai.mengzhu.circle.util.ext.singleClick
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.WebAppInterface
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.login_activity_h5_pay.*

@SuppressLint("all")
class H5PayActivity : BaseActivity() {
    // Used when the intent has no "PayType" extra. Any value other than "wxpay" takes the Alipay
    // branch of URL routing.
    private var payType: String = "wxpay"
    // Set in onPause and compared in onResume, so resumes that follow a pause very quickly are
    // ignored.
    private var lastPauseTime = 0L
    private lateinit var webAppInterface: WebAppInterface
    private var referer = ""

    override fun getLayoutId(): Int {
        return R.layout.login_activity_h5_pay
    }

    companion object {
        /**
         * Static, so it outlives any one activity; createIntent sets it to false before every
         * launch.
         */
        private var paid = false //已否支付
        fun setPaid(paid: Boolean) {
            com.ixvatra.ljgiu.lw.loginAndVip.ui.H5PayActivity.paid =
                paid
        }

        fun isPaid(): Boolean {
            return paid
        }

        /**
         * The extra keys must match the ones init reads, "PayType" and "OrderUrl".
         */
        fun createIntent(context: Context?, orderUrl: String, payType: String): Intent {
            setPaid(false)
            val intent = Intent(context, H5PayActivity::class.java)
            intent.putExtra("PayType", payType)
            intent.putExtra("OrderUrl", orderUrl)
            return intent
        }
    }

    private var awaitingPayResult = false

    private fun launchWeChat(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
            // Set only after startActivity returns. If no app handles the URL, the exception skips
            // this line, so no result dialog appears later.
            awaitingPayResult = true
        } catch (e: Exception) {
            e.printStackTrace()
            showTopBarTip(topBar, "请先安装微信，再发起支付")
        }
    }

    private fun launchAlipay(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
            awaitingPayResult = true
            // Sets RESULT_OK at once, so the caller gets OK even if the activity closes without
            // the result dialog.
            setResult(Activity.RESULT_OK)
        } catch (e: Exception) {
            e.printStackTrace()
            showTopBarTip(topBar, "请先安装支付宝，再发起支付")
        }
    }

    override fun init() {
        val orderUrl = intent.getStringExtra("OrderUrl")
        // With no order URL there is nothing to load, so the activity closes at once.
        if (orderUrl.isNullOrEmpty()) {
            finish()
            return
        }
        this.payType = intent.getStringExtra("PayType") ?: this.payType
        topBar.setTitle("确认订单")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                // 防抖动优化, 点击事件在400毫秒内触发, 即为无效点击事件
                if (curTime - ViewClickKt.getLastClickTime(backButton)
                    > 400L || backButton is Checkable
                ) {
                    ViewClickKt.setLastClickTime(backButton, curTime)
                    finish()
                }
            }
        })

        referer = FuncSwitchUtils.payReferer()
        if (TextUtils.isEmpty(referer)) {
            FuncSwitchUtils.getSwitchValue()
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webAppInterface = WebAppInterface(mContext)
        // Page scripts reach this object as "AndroidJs". The activity later calls its
        // hideLoadingDialog on pause and before showing the dialog.
        webView.addJavascriptInterface(webAppInterface, "AndroidJs")
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    dismissLoading()
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling aborts the load, so a page with a certificate error never shows.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                // Returning true at the end means the WebView never loads a URL by itself. Each
                // branch either loads it explicitly, hands it to a wallet app or drops it.
                val url: String = request.url.toString()
                val flag: Boolean = payType == "wxpay"

                if (flag) {
                    if (url.startsWith("weixin://")) {
                        launchWeChat(url)
                    } else {
                        // The referer is read again for each WeChat-mode load. A fixed fallback is
                        // used when it is empty, so every non-weixin URL is loaded with a Referer
                        // header.
                        referer = FuncSwitchUtils.payReferer()
                        if (referer.isEmpty()) {
                            referer =
                                "https://www.payment-referer.example/"
                        }
                        val extraHeaders: MutableMap<String, String> = HashMap()
                        extraHeaders["Referer"] = referer
                        webView.loadUrl(url, extraHeaders)
                    }
                } else {
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        launchAlipay(url)
                    } else if (url.startsWith("http") || url.startsWith("https")) {

                        // The "http" prefix also matches https URLs, and these load with no extra
                        // headers.
                        webView.loadUrl(url)
                    } else {
                        // Any other scheme in Alipay mode is dropped.
                        return true
                    }
                }
                return true
            }
        }
        // The loading indicator stays until onProgressChanged reports 100.
        showLoading()
        val msg = "orderUrl=$orderUrl"
        println(msg)
        webView.loadUrl(orderUrl)
    }

    private fun showPayResultDialog() {
        // Neither dialog button can be cancelled or touched away. Both dismiss, set RESULT_OK and
        // finish, so the result code does not show which one was chosen.
        webAppInterface.hideLoadingDialog()
        val dialog = Dialog(mContext, R.style.CustomDialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.login_dialog_h5_pay_result)
        val listener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                setResult(RESULT_OK)
                finish()
            }
        }
        dialog.findViewById<View>(R.id.qtv_unpaid).singleClick(block = listener::onClick)
        dialog.findViewById<View>(R.id.qtv_paid).singleClick(block = listener::onClick)
        dialog.show()
    }

    override fun onDestroy() {
        FuncSwitchUtils.getSwitchValue()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        lastPauseTime = System.currentTimeMillis()
        // Hides any page-triggered loading dialog while the user is in the wallet app.
        webAppInterface.hideLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        println("onResume")
        val curTime = System.currentTimeMillis()
        // For example, a pause at 10000 ms and a resume at 10400 ms gives 400 < 600, so this
        // resume is skipped and the flag stays set. A resume at 10700 ms shows the dialog.
        if (curTime - lastPauseTime < 600) return

        if (awaitingPayResult) {
            awaitingPayResult = false
            showPayResultDialog()
        }
    }
}
