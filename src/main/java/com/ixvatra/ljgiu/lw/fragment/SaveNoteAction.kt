package com.ixvatra.ljgiu.lw.fragment

import com.rxjava.rxlife.RxLife
import app.login.auth.UserManager
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import rxhttp.wrapper.param.RxHttp

class SaveNoteAction(private val fragment: CSSimpleInfoFragment, private val result: String) : () -> Unit {
    override fun invoke() {
        // The saving tip shows before the request is built, so it shows even if the save later
        // fails.
        fragment.showSavingLoading()
        // Saves the chosen note to the case remark, bound to the fragment's lifecycle
        val request = RxHttp.postForm("api/baZi/saveCaseRemark")
        request.add("appid", "YOUR_APP_ID")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("caseId", fragment.mModel.baZiUserCase.id)
        // The result is sent unchanged as noteJi, including when it is empty.
        request.add("noteJi", result)
        // Both consumers get the fragment, and the success consumer also gets the same result, so
        // the event it posts matches what was saved.
        request.asClass(CSBasicResp::class.java)
            .to(RxLife.toMain(fragment))
            .subscribe(SaveResultConsumer(fragment, result), SaveErrorConsumer(fragment))
    }

}
