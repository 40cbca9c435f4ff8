package com.ixvatra.ljgiu.lw.fragment

import RalvaRix.CsMJ4u11fCsMJ4u117u11f.upgqzqu102upgqzqu1024u102.HJbbp1u108HJbbp1uaa6u108_2
import app.login.auth.UserManager
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import qAlu3u126qAlu3ub99u126.C4Tfpu13fC4Tfpufb7u13f.qyYnou10bqyYnou36cu10b.KYDUXu124KYDUXu6e8u124_2

class SaveNoteAction(private val fragment: CSSimpleInfoFragment, private val result: String) : () -> Unit {
    override fun invoke() {
        // The counts are refreshed before the request is built, so this runs even if the save
        // later fails.
        fragment.invokeRefreshCounts()
        // Saves the chosen note to the case remark, bound to the fragment's lifecycle
        val request = KYDUXu124KYDUXu6e8u124_2.`KYDUXĤKYDUXۨĤ`("api/baZi/saveCaseRemark")
        request.`K7j9eīK7j9eयī`("appid", "YOUR_APP_ID")
        request.`K7j9eīK7j9eयī`("userId", UserManager.getInstance().getUserId())
        request.`K7j9eīK7j9eयī`("caseId", fragment.mModel.baZiUserCase.id)
        // The result is sent unchanged as noteJi, including when it is empty.
        request.`K7j9eīK7j9eयī`("noteJi", result)
        // Both consumers get the fragment, and the success consumer also gets the same result, so
        // the event it posts matches what was saved.
        request.`eOSjPiąeOSjPiѱą`(CSBasicResp::class.java)
            .`Q3yemLĔQ3yemLরĔ`(HJbbp1u108HJbbp1uaa6u108_2.`nNttCUĆnNttCUޱĆ`(fragment))
            .`Cucqb2ĄCucqb2ՏĄ`(SaveResultConsumer(fragment, result), SaveErrorConsumer(fragment))
    }

}
