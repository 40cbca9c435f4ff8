package com.ixvatra.ljgiu.lw.fragment

// ---------- 初始化 ----------
suspend fun CSReportDetailTabFragment.initKotlinWidgetAction() {
    // 加载案例数据
    updateCaseInfo()
}
