/*
 * Shows a server-supplied web page to VIP users. start opens this screen only when the user is VIP
 * and otherwise sends them to the VIP center. init chooses the title from the type extra, sets up
 * the WebView and its client, and then calls loadDictCode to ask the server for the page address.
 * The loading indicator stays up until the page finishes loading or the request fails.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.Toast
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.entity.DictCodeBean
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity
import com.ixvatra.ljgiu.lw.view.ProgressWebView
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class WebActivity : AdActivity() {

    /**
     * Chooses both the top bar title and the dictionary type sent to the server. It is read from
     * the "type" extra and defaults to 0 when the extra is absent.
     */
    private var type = 0

    /**
     * Used as the top bar title only when type is neither 0 nor 1. start passes no title extra, so
     * such launches show an empty title unless the intent carries one.
     */
    private var title: String = ""

    companion object {
        fun start(context: Context, type: Int) {
            // Non-VIP users never reach this screen through start; they are redirected to the VIP
            // center, and the requested type is dropped.
            if (UserManager.getInstance().isVip) {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("type", type)
                context.startActivity(intent)
            } else {
                VipCenterActivity.start(context)
            }
        }
    }

    override fun doOnBackPressed() {
        // Back first steps through the WebView's own history, and the screen closes only when
        // there is no earlier page.
        if (findViewById<ProgressWebView>(R.id.webView).canGoBack()) findViewById<ProgressWebView>(R.id.webView).goBack()
        else super.doOnBackPressed()
    }
    override fun init() {
        type = intent.getIntExtra("type", 0)
        title = intent.getStringExtra("title") ?: ""
        // Ignore repeated taps within 400 ms
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Checkable views skip the interval check; ViewClickKt stores the last tap time
                // for each view.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(it) > 400L || it is Checkable) {
                    ViewClickKt.setLastClickTime(it, currentTimeMillis)
                    finish()
                }
            }
        findViewById<ProgressWebView>(R.id.webView).settings.applyDefaults()
        when (type) {
            0 -> findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("二十八星宿").setTextColor(Color.WHITE)
            1 -> findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("易经六十四卦").setTextColor(Color.WHITE)
            else -> findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(title)
        }
        findViewById<ProgressWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // The loading indicator shown by loadDictCode is dismissed here, when the page
            // finishes, not when the server request returns.
            override fun onPageFinished(view: WebView, url: String) {
                dismissLoading()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Important: make sure links open inside this WebView instead of external apps
                view.loadUrl(url)
                return true // We handled the URL
            }
        }
        // Runs after the client is installed, so onPageFinished is in place to dismiss the loading
        // indicator for the first page.
        loadDictCode()
    }

    private fun loadDictCode() {
        showLoading()
        val request = RxHttp.postForm("api/sysDictionary/apiGetDictCode")
        // Maps type to a dictionary key: 1 gives yi_jing_64, 0 gives constellation_28, and any
        // other value, such as 2, gives ba_zi_pai_pan_bao.
        request.add("type", if (type == 1) "yi_jing_64" else if (type == 0) "constellation_28" else "ba_zi_pai_pan_bao")
        request.asClass(DictCodeBean::class.java)
            .to(RxLife.toMain(this)).subscribe(Consumer {
                // A 200 code with an empty dictCode still counts as failure, and the server's msg
                // is appended to the toast.
                if (it.code == 200 && it.`object`.dictCode.isNotEmpty()) {
                    findViewById<ProgressWebView>(R.id.webView).loadUrl(it.`object`.dictCode)
                } else {
                    dismissLoading();
                    Toast.makeText(this, "未获取到数据，${it.msg}", Toast.LENGTH_SHORT).show()
                }
            }, Consumer {
                // Network or parsing errors end here with a fixed message, because no server msg
                // is available.
                dismissLoading()
                Toast.makeText(this, "未获取到数据，请退出重试", Toast.LENGTH_SHORT).show()
            })
    }

    private fun WebSettings.applyDefaults() {
        javaScriptEnabled = true
        // Together with overview mode, this lays the page out at its declared viewport width and
        // zooms it out to fit the screen.
        useWideViewPort = true
        loadWithOverviewMode = true
        loadsImagesAutomatically = true
        defaultTextEncodingName = "utf-8"
        cacheMode = WebSettings.LOAD_NO_CACHE // load online by default
    }

    override fun onPause() {
        super.onPause()
        // Forwards the screen's pause and resume to the WebView, so page activity stops and
        // restarts with the screen.
        findViewById<ProgressWebView>(R.id.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<ProgressWebView>(R.id.webView).onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

}
