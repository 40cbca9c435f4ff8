package com.ixvatra.ljgiu.lw.loginAndVip.model

/** The last membership offers loaded, kept for the dialog pay page while the app runs. */
object VipConfigCache {
    private var config: VipConfigModel? = null

    fun get(): VipConfigModel? = config

    fun save(config: VipConfigModel) {
        this.config = config
    }
}
