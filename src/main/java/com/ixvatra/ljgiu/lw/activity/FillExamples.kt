/*
 * Makes all five example image slots on the synastry detail screen visible, then passes the model
 * and hePanId, as a string, to fillCasesFromModel; as a suspend extension it must run inside a
 * coroutine.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.ImageView
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.entity.SynastryChartDetailModel

/**
 * 填充案例
 * - 始终显示 5 个卡片位
 */
internal suspend fun SynastryChartDetailActivity.fillExamples(model: SynastryChartDetailModel, hePanId: Long) {
    // 始终显示 5 个示例卡片位
    findViewById<ImageView>(R.id.ivExample1).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.ivExample2).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.ivExample3).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.ivExample4).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.ivExample5).visibility = View.VISIBLE

    // 数据填充
    fillCasesFromModel(model, hePanId.toString())
}
