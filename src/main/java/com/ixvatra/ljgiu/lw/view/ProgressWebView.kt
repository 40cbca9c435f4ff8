/*
 * Extends WebView with a horizontal ProgressBar child, 6 pixels tall, laid over the top edge, and
 * turns JavaScript on. The chrome client feeds load progress into the bar and hides it at 100. The
 * view client forwards each page-finished event to a single optional listener, and
 * setOnPageFinishedListener replaces that listener.
 */
package com.ixvatra.ljgiu.lw.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * A WebView with a thin progress bar along its top edge; tells a listener each time a page has finished loading.
 */
class ProgressWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var onPageFinished: (() -> Unit)? = null

    init {
        // WebView uses AbsoluteLayout-style LayoutParams, which take width, height, x and y, so
        // the bar spans the full width at position (0,0).
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0))
        settings.javaScriptEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress == 100) GONE else VISIBLE
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                onPageFinished?.invoke()
            }
        }
    }

    fun setOnPageFinishedListener(listener: () -> Unit) {
        onPageFinished = listener
    }
}
