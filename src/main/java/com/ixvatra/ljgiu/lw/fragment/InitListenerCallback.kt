/*
 * Function object, used as the tips callback in FortuneClickListener, that calls the fragment's
 * onAdClosed.
 */
package com.ixvatra.ljgiu.lw.fragment

class InitListenerCallback(
    private val fragment: ComposingStickFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onAdClosed()
    }
}
