/*
 * Function object that starts CSGenerateReportActivity from the fragment's context when invoked.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.activity.CSGenerateReportActivity

class ReportCallback(
    private val fragment: ComposingStickFragment,
) : () -> Unit {
    override fun invoke() {
        CSGenerateReportActivity.start(fragment.mContext)
    }
}
