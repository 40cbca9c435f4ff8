/*
 * Handles the left action of a FuncTipsVipDialog by opening ComposingDownloadExampleActivity with
 * the fragment's mContext.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.activity.ComposingDownloadExampleActivity
import com.ixvatra.ljgiu.lw.dialog.FuncTipsVipDialog

class ExampleTipListener(private val fragment: RecordDetailFragment): FuncTipsVipDialog.TipListener {
    override fun doLeftEvent(dialog: FuncTipsVipDialog) {
        ComposingDownloadExampleActivity.start(fragment.mContext)
    }

}
