package com.ixvatra.ljgiu.lw.fragment

import app.login.auth.UserManager
import base.reactive.lifecycle.BaseCheckableAdapter
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import network.http.request.APIRequest
import network.http.request.ApiClient

/**
 * 衰旺变更监听器
 */
class ShuaiWangChangeListener(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {
    /**
     * An empty result shows the model's current wangSuai in the prompt, but is still sent
     * unchanged as noteShuaiwang.
     */
    override fun invoke(result: String) {
        val ctx = fragment.fragmentContext()
        // 创建并显示确认对话框
        WuXingConfirmDialog(
            ctx,
            "更换衰旺后，此次展示衰旺为：" + (result.ifEmpty { fragment.getModel().baZiOpinion.wangSuai }) + "，重新排盘后将会按照系统计算进行衰旺展示，断事笔记也会根据您的选择修改。请确认是否修改？")
        {
            // Runs only after the user confirms. The save is tied to the fragment's lifecycle, and
            // both outcome handlers receive the chosen value.
            fragment.invokeRefreshCounts()
            val saveRequest: APIRequest = ApiClient.request("api/baZi/saveCaseRemark")
            saveRequest.addParam("appid", "YOUR_APP_ID")
            saveRequest.addParam("userId", UserManager.getInstance().userId)
            saveRequest.addParam("caseId", fragment.getModel().baZiUserCase.id)
            saveRequest.addParam("noteShuaiwang", result)
            saveRequest.post(CSBasicResp::class.java).bindTo(BaseCheckableAdapter.lifecycleOf(fragment))
                .subscribe(ShuaiWangSaveResultHandler( fragment,result),ShuaiWangSaveFailureHandler(fragment))
        }.show()
    }
}
