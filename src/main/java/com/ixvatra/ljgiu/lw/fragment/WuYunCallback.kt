/*
 * Function object that launches WuYunLiuQiActivity with the fragment's context and the defaultType
 * it holds when invoked.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.activity.WuYunLiuQiActivity

class WuYunCallback(
    private val fragment: ComposingStickFragment,
) : () -> Unit {
    override fun invoke() {
        WuYunLiuQiActivity.launch(fragment.mContext, fragment.defaultType)
    }
}
