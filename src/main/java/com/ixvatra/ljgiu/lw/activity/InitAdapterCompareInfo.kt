/*
 * Rebuilds the activity's comparison tables. Then, on the main thread, it hides the loading
 * indicator and shows a MultiChartTableDialog of the four model groups, opened at position.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.dialog.MultiChartTableDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MultiChartDetailTabActivity.initAdapterCompareInfo(position: Int) {
    // Runs on the caller's dispatcher; only the dialog block below switches to Main.
    refreshCompareTables()
    // The dialog is shown on the main thread
    withContext(Dispatchers.Main) {
        hideLoading()
        MultiChartTableDialog(
                mContext,
                getBaseParentModels(),
                getWuXingParentModels(),
                getShenShaParentModels(),
                getSiZhuParentModels(),
                position).show()
    }
}
