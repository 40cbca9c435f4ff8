package com.ixvatra.ljgiu.lw.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** A text-only tab of flyco's CommonTabLayout. */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle() = title
    override fun getTabSelectedIcon() = 0
    override fun getTabUnselectedIcon() = 0
}
