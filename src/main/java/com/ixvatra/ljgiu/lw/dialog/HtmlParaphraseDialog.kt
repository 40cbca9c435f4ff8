/*
 * Shows a title and an HTML-formatted explanation by overriding BaseDialog's getContentViewId and
 * initView hooks. initView fills the title and renders the content as styled text. If the content
 * is empty, it shows fallback text instead. It also wires a debounced close icon and a debounced
 * feedback link that opens the feedback screen.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.activity.FeedbackCenterActivity
import com.ixvatra.ljgiu.lw.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_shensha_paraphrase.*

/**
 * HTML释义对话框
 */
class HtmlParaphraseDialog(private val mContext: Context, private var mTitle: String, private var mContent: String) : BaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_shensha_paraphrase
    }

    override fun initView() {
        tvShenShaTitle.text = mTitle
        // Only an empty string gets the fallback. Whitespace-only content still goes through the
        // parser and renders as blank text.
        if (mContent.isEmpty()) {
            tvShenShaContent.text = "暂无更多解释"
        } else {
            val htmlText: Spanned
            // API 24 and later use the flags overload with FROM_HTML_MODE_LEGACY. Older versions
            // use the deprecated one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断当前系统版本
                htmlText = Html.fromHtml(mContent, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                htmlText = Html.fromHtml(mContent)
            }
            // Assigning the Spanned keeps the styling spans produced from the markup.
            tvShenShaContent.text = htmlText
        }

        ivShenShaClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 400ms 内的重复点击被忽略，Checkable 控件除外
            if (currentTimeMillis - ViewClickKt.getLastClickTime(ivShenShaClose) > 400L || ivShenShaClose is Checkable) {
                ViewClickKt.setLastClickTime(ivShenShaClose, currentTimeMillis)
                dismiss()
            }
        }

        tvSSErrorFeedback.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The debounce is per view. A close tap does not block a feedback tap, because each
            // view stores its own last-click time.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvSSErrorFeedback) > 400L || tvSSErrorFeedback is Checkable) {
                ViewClickKt.setLastClickTime(tvSSErrorFeedback, currentTimeMillis)
                // The feedback screen starts from the constructor's context. The dialog is not
                // dismissed, so it stays open behind it.
                FeedbackCenterActivity.start(mContext)
            }
        }
    }
}
