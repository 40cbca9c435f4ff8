/*
 * Acts as a three-argument callback that opens ComposingDownloadActivity with the fragment's
 * mContext, the result list and the map string, and passes the model given at construction as the
 * model argument.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.ixvatra.ljgiu.lw.activity.ComposingDownloadActivity
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel

import java.util.ArrayList

class DownloadResultHandler(
    private val fragment: RecordDetailFragment,
    private val model: ComposingStickCaseModel
) : (ArrayList<BaZiListOnSiZhuModel>, ComposingStickCaseModel, String) -> Unit {
    override fun invoke(
        result: ArrayList<BaZiListOnSiZhuModel>,
        caseModel: ComposingStickCaseModel,
        map: String
    ) {
        ComposingDownloadActivity.start(
            fragment.mContext,result,model,map
        )
    }

}
