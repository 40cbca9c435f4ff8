/*
 * Kotlin function object that forwards each invocation to the fragment's onAdClosed.
 */
package com.ixvatra.ljgiu.lw.fragment

class AdCloseCallback(
    private val fragment: ComposingStickFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onAdClosed()
    }
}
