/*
 * Shows a bundled example chart page in a WebView and lets the user download it as a PDF or PNG
 * through a JavaScript bridge. init sets up the top bar and WebView and loads the asset page. The
 * page calls initSuccess through the "funClick" bridge, which unlocks the download button. A
 * download then needs storage permission, opens a loading dialog and calls generatePDFNew2 in the
 * page. The page answers through the JsInteraction callbacks, which decode base64 PNG data on
 * worker threads and touch jsReady, the dialog and the toasts only on the UI thread.
 */
package com.ixvatra.ljgiu.lw.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.Checkable
import android.widget.Toast
import app.util.GameTipsHelper
import app.util.ImageUtils
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.permission.PermissionHelper
import com.google.gson.reflect.TypeToken
import com.lfueneo.ghen.R
import java.io.File
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.ad.AdActivity
import com.ixvatra.ljgiu.lw.dialog.DownloadLoadingDialog
import kotlinx.android.synthetic.main.activity_composing_download.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.utils.GsonUtil
import androidx.core.content.ContextCompat
import kotlin.concurrent.thread

class ComposingDownloadExampleActivity:AdActivity() {

    /**
     * Stays false until the page calls initSuccess, and until then the download button only shows
     * a tip. It is written through topBar.post, so it is read and written on the UI thread.
     */
    private var jsReady=false
    companion object{
        fun start(mContext: Context) {
            mContext.startActivity<ComposingDownloadExampleActivity>()
        }
    }

    /**
     * Created on the first permitted download and reused afterwards. Only the bridge callbacks
     * below update or dismiss it.
     */
    private var loadingDialog: DownloadLoadingDialog?=null
    override fun init() {
        topBar.apply {
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener {
                // ignore repeated taps within 400 ms
                val currentTime = System.currentTimeMillis()
                // For example, taps at 1000 ms and 1300 ms are only 300 ms apart, so the second
                // tap is ignored. A Checkable view skips the time check entirely.
                if (currentTime - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                    ViewClickKt.setLastClickTime(backButton, currentTime)
                    finish()
                }
            }
            setTitle("示例预览")
            addRightTextButton("下载排盘示例", R.id.right_buton).apply {
                textSize=14f
                gravity= Gravity.CENTER_VERTICAL
                compoundDrawablePadding=4
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ComposingDownloadExampleActivity.mContext, R.mipmap.icon_download_composing),null,null,null)
                setOnClickListener {
                    // ignore repeated taps within 400 ms
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - ViewClickKt.getLastClickTime(this) > 400L || this is Checkable) {
                        ViewClickKt.setLastClickTime(this, currentTime)
                        if (!jsReady){
                            showTipBrief(topBar,"正在初始化，请稍后再试")
                        } else {
                            // The dialog and the page call start only in havePermission, so a
                            // denied request leaves the screen unchanged.
                            PermissionHelper.requestPermissions(currentActivity,"需要存储权限，用于保存下载排盘pdf文件",object :PermissionHelper.PermissionCallback{
                                override fun havePermission() {
                                    if (loadingDialog == null) {
                                        loadingDialog = DownloadLoadingDialog(mContext)
                                    }
                                    loadingDialog?.show()
                                    // This runs the page's generatePDFNew2 script. Nothing here
                                    // closes the dialog, so it stays open until downError,
                                    // saveImage or saveImageBase64 dismisses it.
                                    webView.loadUrl("javascript:generatePDFNew2()")
                                }

                                override fun noPermission() {

                                }

                            },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                    }
                }
            }
        }
        // The cache is cleared and LOAD_NO_CACHE is set so the asset page and its scripts are
        // loaded fresh on every launch.
        webView.clearCache(true)
        webView.settings.apply {
            cacheMode= WebSettings.LOAD_NO_CACHE
            useWideViewPort=true
            allowFileAccess=true
            allowContentAccess=true
            allowFileAccessFromFileURLs=true
            allowUniversalAccessFromFileURLs=true
            javaScriptCanOpenWindowsAutomatically=true
        }
        // Page scripts reach the JsInteraction methods under the global name "funClick", so that
        // name must match the page.
        webView.addJavascriptInterface(this@ComposingDownloadExampleActivity.JsInteraction(), "funClick") //随意交互注入的JS接口参数
        webView.loadUrl("file:///android_asset/createPDF/paiPanDataExample.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed here so it stops running page scripts and calling back into
        // this activity after it is gone.
        webView.apply {
            clearCache(true)
            destroy()
        }
    }

    inner class JsInteraction {
        @JavascriptInterface
        fun initSuccess(){
            topBar.post {
                jsReady=true
            }
        }
        @JavascriptInterface
        fun getProgressMsg(pr:Int,msg:String){
            topBar.post {
                Log.d("JsInteraction", "getProgressMsg: $pr")
                // pr is passed unchanged to the dialog's progress display.
                loadingDialog?.refreshProgress(pr)
            }

        }
        @JavascriptInterface
        fun downError(msg:String){
            topBar.post {
                loadingDialog?.dismiss()
                Toast.makeText(this@ComposingDownloadExampleActivity,msg,Toast.LENGTH_SHORT).show()
            }
        }


        @JavascriptInterface
        fun saveImage(imgBase64: String){
            thread {
                Log.d("JsInteraction", "imgBase64: $imgBase64")
                val delStr = imgBase64.replace("data:image/png;base64,", "")
                Log.d("JsInteraction", "imgBase64: $delStr")
                val bitmap = ImageUtils.base64ToBitmap(delStr)
                Log.d("JsInteraction", "imgBase64: $bitmap")
                val path = ImageUtils.savePng(mContext, bitmap, App.instance.getImagePath())
                runOnUiThread {
                    loadingDialog?.dismiss()
                    if (File(path).exists()&&bitmap!=null){
                        Toast.makeText(this@ComposingDownloadExampleActivity,"下载成功，请前往手机相册查看", Toast.LENGTH_SHORT).show()
                    }else{
                        showTipBrief(topBar,"下载失败，请联系客服")
                    }
                }
            }

        }


        @JavascriptInterface
        fun saveImageBase64(jsonStr: String){
            topBar.post {
                Log.d("JsInteraction", "jsonStr: $jsonStr")
                // An empty payload is rejected before any parsing or thread start.
                if (jsonStr.isEmpty()){
                    loadingDialog?.dismiss()
                    showTipBrief(topBar,"数据为空！！！")
                }else{
                    thread {
                        var typeToken=object:TypeToken<Array<String>>(){}
                        // The payload must be a JSON array of strings, each normally a PNG data
                        // URL.
                        val arr=GsonUtil.fromJson<Array<String>>(jsonStr, typeToken.type)
                        // A missing or empty array ends the work with its own tip. Each empty case
                        // in this method has a distinct tip, so the exit point can be told apart.
                        if (arr==null||arr.isEmpty()){
                            runOnUiThread {
                                loadingDialog?.dismiss()
                                showTipBrief(topBar,"数据为空！")
                            }
                            return@thread
                        }
                        val bitMaps= ArrayList<Bitmap>()
                        for (item in arr) {
                            // Entries are skipped when they are null or empty, or when nothing is
                            // left after the prefix is removed. A failed decode is also dropped.
                            // For example, with ["", "data:image/png;base64,", validPng] only the
                            // third entry becomes a bitmap.
                            if (item==null||item.isEmpty()){
                                continue
                            }
                            val delStr = item.replace("data:image/png;base64,", "")
                            if (delStr.isEmpty()){
                                continue
                            }
                            val bitmap = ImageUtils.base64ToBitmap(delStr)
                            bitmap?.let { bitMaps.add(it) }
                        }
                        // This is reached when every entry was skipped or failed to decode, so no
                        // PDF is attempted.
                        if (bitMaps.isEmpty()){
                            runOnUiThread {
                                loadingDialog?.dismiss()
                                showTipBrief(topBar,"数据为空！！")
                            }
                            return@thread
                        }
                        // The output name is built from the download directory and the current
                        // time in milliseconds. For example, a time of 12345 gives
                        // ".../排盘示例_12345.pdf", so repeated downloads do not overwrite each other.
                        GameTipsHelper.saveAsPdf(bitMaps,
                            downloadDir = App.instance.getDownloadDir() + "/排盘示例_" + System.currentTimeMillis() + ".pdf", success = { savePath ->
                                runOnUiThread {
                                    loadingDialog?.dismiss()
                                    // The toast swaps the parent of the public Downloads directory
                                    // in the path for a friendly label. For example, with parent
                                    // /storage/emulated/0, the path
                                    // /storage/emulated/0/Download/a.pdf is shown as that label
                                    // followed by /Download/a.pdf.
                                    val parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parent
                                    Toast.makeText(this@ComposingDownloadExampleActivity,"下载成功，保存为${savePath.replace(parent,"设备文件存储")}", Toast.LENGTH_SHORT).show()
                                    try {
                                        // The bitmaps are recycled only after saveAsPdf reports
                                        // back, in both the success and fail callbacks, because
                                        // they must stay valid while the PDF is written.
                                        bitMaps.forEach { it.recycle() }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }, fail = { msg ->
                                runOnUiThread {
                                    loadingDialog?.dismiss()
                                    showTipBrief(topBar,msg)
                                    try {
                                        bitMaps.forEach { it.recycle() }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                    }
                }

            }

        }
    }

    /**
     * This layout supplies the topBar and webView views used throughout through synthetic view
     * access.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_composing_download
    }
}
