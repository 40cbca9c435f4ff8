/*
 * A non-cancelable download progress dialog: show() starts an asset GIF and resets the tip text,
 * and refreshProgress then writes the percentage into that text.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.R.id

class DownloadLoadingDialog(mContext: Context) : Dialog(mContext, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_download_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun refreshProgress(downloadProgress: Int){
        // Updates are ignored unless the dialog is showing, so calls made before show() or after
        // dismissal do nothing.
        if(!isShowing) return

        findViewById<TextView>(id.tvLoadingTips).text = "正在下载中……($downloadProgress)%"
    }

    override fun show() {
        super.show()

        // The GIF is reloaded on every show().
        Glide.with(context)
            .load("file:///android_asset/gif_loaging_report.gif")
            .into(findViewById<ImageView>(id.iv_loading))
        findViewById<TextView>(id.tvLoadingTips).text = "正在下载中……"
    }

}
