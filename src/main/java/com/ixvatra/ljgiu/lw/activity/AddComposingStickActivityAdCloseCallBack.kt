/*
 * Wraps the activity's onSkipAd as a no-argument Unit-returning function.
 */
package com.ixvatra.ljgiu.lw.activity

internal class AddComposingStickActivityAdCloseCallBack(private val activity: AddComposingStickActivity) :
    Function0<Unit> {
    override fun invoke() {
        activity.onSkipAd()
    }
}
