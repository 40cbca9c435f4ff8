/*
 * Suspend function object that, when run in a coroutine, refreshes the fragment's VIP views
 * through PersonalCalendarFragment.refreshVipViews.
 */
package com.ixvatra.ljgiu.lw.fragment

import kotlinx.coroutines.CoroutineScope

class RefreshVipViewsOnInit(val fragment: PersonalCalendarFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PersonalCalendarFragment.refreshVipViews(fragment)
    }

}
