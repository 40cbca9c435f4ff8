/*
 * Runs the same confirm-then-save flow for a 衰旺 choice: the dialog shows the chosen value or, when
 * it is empty, the model's wangSuai, and confirming posts it as noteShuaiwang to the case-remark
 * endpoint.
 */
package com.ixvatra.ljgiu.lw.fragment

import app.login.auth.UserManager
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.dialog.WuXingConfirmDialog
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

/**
 * 衰旺变更监听器
 */
class ShuaiWangChangeListener(private val fragment: CSSimpleInfoFragment) : (String) -> Unit {
    override fun invoke(result: String) {
        val ctx = fragment.fragmentContext()
        // 创建并显示确认对话框
        WuXingConfirmDialog(
            ctx,
            "更换衰旺后，此次展示衰旺为：" + (result.ifEmpty { fragment.getModel().baZiOpinion.wangSuai }) + "，重新排盘后将会按照系统计算进行衰旺展示，断事笔记也会根据您的选择修改。请确认是否修改？")
        {
            fragment.showSavingLoading()
            val saveRequest: RxHttpFormParam = RxHttp.postForm("api/baZi/saveCaseRemark")
            saveRequest.add("appid", "YOUR_APP_ID")
            saveRequest.add("userId", UserManager.getInstance().userId)
            saveRequest.add("caseId", fragment.getModel().baZiUserCase.id)
            saveRequest.add("noteShuaiwang", result)
            // SaveResultConsumerZero and SaveErrorConsumerZero handle the result and the error,
            // receiving the fragment and, for success, the submitted result; both run on the main
            // thread bound to the fragment's lifecycle.
            saveRequest.asClass(CSBasicResp::class.java).to(RxLife.toMain(fragment))
                .subscribe(SaveResultConsumerZero(fragment, result), SaveErrorConsumerZero(fragment))
        }.show()
    }
}
