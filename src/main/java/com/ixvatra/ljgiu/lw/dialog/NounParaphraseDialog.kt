/*
 * Shows a title and a plain-text explanation in a CustomDialog-styled dialog that closes from its
 * close view.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.lfueneo.ghen.R
import kotlinx.android.synthetic.main.dialog_noun_paraphrase.*

/**
 * 名词解释：标题与纯文本说明（HtmlParaphraseDialog 的纯文本版）。
 */
class NounParaphraseDialog(context: Context, private val title: String, private val content: String) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_noun_paraphrase)
        tvNounTitle.text = title
        // Empty content is replaced by a fixed notice, so the body is never blank.
        tvNounContent.text = content.ifEmpty { "暂无更多解释" }
        tvNounClose.setOnClickListener { dismiss() }
    }
}
