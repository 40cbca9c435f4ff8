package com.ixvatra.ljgiu.lw.fragment

/**
 * Shared singleton, usable wherever a no-argument callback is expected.
 */
object RecordDetailFragmentInitTitle1 : () -> Unit {
    // Title callback that does nothing.
    override fun invoke() {
    }
}
