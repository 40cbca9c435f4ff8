/*
 * Handles the actions picked in a case's function dialog on the record detail list, routing each
 * one through RecordDetailFragment's static helpers, an HTTP request, or the case detail activity.
 * Each listener is bound to one fragment, one list position and the dialog that created it.
 * Delete, rename and a successful group move all act on that stored position. Downloading runs a
 * VIP check, shows a loading indicator and posts a request, and the companion handlers dismiss the
 * loading before opening the report dialog or a snackbar. Moving a case opens a group picker whose
 * callback closes the function dialog, posts the change and, on success, removes the row.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.lxj.xpopup.XPopup
import app.login.auth.UserManager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.dialog.CaseFuncDialog
import com.ixvatra.ljgiu.lw.dialog.FuncTipsVipDialog
import com.ixvatra.ljgiu.lw.dialog.RemoveGroupDialog
import com.ixvatra.ljgiu.lw.dialog.ReportDownloadDialog
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.ComposingStickDaYunResp
import com.ixvatra.ljgiu.lw.entity.TypeAllResp
import androidx.recyclerview.widget.RecyclerView
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

/**
 * 案例列表点击事件监听
 */
class DetailFuncListener(
    private val fragment: RecordDetailFragment,
    private val position: Int,
    private val dialog: CaseFuncDialog,
) : CaseFuncDialog.OnFuncListener {
    /**
     * These helpers take the fragment explicitly and do not use the listener's position or dialog.
     */
    companion object {
        /**
         * 大运数据返回
         *
         * @param fragment 碎片
         * @param model 数据对象
         * @param resp 返回值
         */
        private fun onDaYunLoaded(fragment: RecordDetailFragment, model: ComposingStickCaseModel, resp: ComposingStickDaYunResp) {
            // Dismissing first clears the loading indicator on every branch below, including
            // failure codes.
            RecordDetailFragment.dismissLoadingOf(fragment)
            // There are three outcomes: code 200 with a body goes on to the da yun check, code 200
            // with a null body reports empty data, and any other code reports failure. For
            // example, code 500 with msg "timeout" gives "数据获取失败：timeout", while a null or empty
            // msg gives "数据获取失败！".
            if (
                resp.code == 200
                &&
                resp.obj != null
            ) {
                // A map that is present but empty is treated the same as a null map and leads to
                // the da yun empty message.
                if (resp.obj!!.daYunYearMap != null && resp.obj!!.daYunYearMap!!.isNotEmpty()) {
                    // 弹出项窗口
                    val builder = XPopup.Builder(
                        RecordDetailFragment.contextOf(fragment)
                    )
                    // Keeps an outside tap from closing the report dialog.
                    builder.dismissOnTouchOutside(false)
                    // The host activity is cast to BaseActivity. The handler is given the same
                    // fragment and model for the download result.
                    val reportDialog = ReportDownloadDialog(
                        (RecordDetailFragment.activityOf(fragment)) as BaseActivity,
                        resp.obj!!.naYinYear,
                        resp.obj!!.daYunYearMap,
                        model,
                        DownloadResultHandler(fragment, model)
                    )
                    // 绑定弹窗并显示
                    builder.asCustom(reportDialog)
                    // The builder is bound with asCustom before show is called.
                    reportDialog.show()
                } else {
                    // The snackbar anchor is looked up from the fragment's current view, so it is
                    // null once that view no longer exists.
                    RecordDetailFragment.showSnackbarOf(
                        fragment,
                        fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                        "大运数据为空！"
                    )
                }
            } else if (resp.code == 200) {
                RecordDetailFragment.showSnackbarOf(
                    fragment,
                    fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                    "数据为空！"
                )
            } else {
                RecordDetailFragment.showSnackbarOf(
                    fragment,
                    fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                    "数据获取失败" + (if (resp.msg.isNullOrEmpty()) "！"  else "：${resp.msg}")
                )
            }
        }

        /**
         * 数据错误处理
         *
         * @param fragment 界面
         * @param e 错误
         */
        private fun onDaYunError(fragment: RecordDetailFragment, e: Throwable) {
            // Receives any error from the request or from parsing it into ComposingStickDaYunResp,
            // and shows one generic message.
            RecordDetailFragment.dismissLoadingOf(fragment)
            RecordDetailFragment.showSnackbarOf(
                fragment,
                fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                "数据获取失败！！！"
            )
        }
    }

    /**
     * 删除排盘
     *
     * @param caseId 排盘案例ID
     * @param name 案例名称
     */
    override fun onDelete(caseId: Long, name: String) {
        // Uses the position captured when this listener was created, together with the case id.
        RecordDetailFragment.deleteCaseOf(fragment, caseId, position)
    }

    /**
     * 修改排盘断事笔记
     *
     * @param model 需要修改笔记的排盘数据对象
     */
    override fun onDesc(model: ComposingStickCaseModel) {
        // 修改列表数据中的 case 数据
        for (index in 0 until RecordDetailFragment.getCaseAdapter(fragment).data.size) {
            // Only the first item with a matching id is updated. If no id matches, nothing changes.
            if (model.id == RecordDetailFragment.getCaseAdapter(fragment).data[index].id) {
                // Only caseRemark is copied from the edited model, and every other field in the
                // list item stays as it was.
                RecordDetailFragment.getCaseAdapter(fragment).data[index].caseRemark = model.caseRemark
                break
            }
        }
    }

    /**
     * 下载排盘信息
     *
     * @param model 排盘案例数据对象
     */
    override fun onDownload(model: ComposingStickCaseModel) {
        // 判断是否是VIP用户，VIP用户可以下载排盘，一般用户不能下载排盘
        if (UserManager.getInstance().isSvip) {
            // Shown here and dismissed in onDaYunLoaded or onDaYunError, whichever one runs.
            RecordDetailFragment.showLoadingOf(fragment, "正在加载")
            // 是VIP，下载
            val param = RxHttp.postForm("api/baZi/getPaiPanDaYun")
            param.add("appid", "YOUR_APP_ID")
            param.add("userId", UserManager.getInstance().userId)
            param.add("caseId", model.id)
            // RxLife.toMain delivers the result on the main thread and ties the subscription to
            // the fragment's lifecycle.
            param.asClass(ComposingStickDaYunResp::class.java)
                .to(RxLife.toMain(fragment))
                .subscribe({
                    onDaYunLoaded(fragment, model, it)
                }) {
                    onDaYunError(fragment, it)
                }
        } else {
            // 不是VIP，弹出提示对话框
            FuncTipsVipDialog.showDialog(
                RecordDetailFragment.contextOf(fragment),
                "选择岁运下载，或者自定义排盘信息和断事笔记。下载排盘格式为图片！",
                true,
                ExampleTipListener(fragment)
            )
        }
    }

    /**
     * 打开排盘详情的断事页
     *
     * @param model 排盘数据对象
     */
    override fun onDuanShi(model: ComposingStickCaseModel) {
        // This is the same call as in onReport except that tabIndex is 4 instead of 3. The solar
        // time is passed in two slots and three arguments are empty strings.
        ComposingStickDetailTabActivity.startWithCase(
            RecordDetailFragment.contextOf(fragment),
            0,
            model.solarTime,
            model.solarTime,
            "",
            "",
            "",
            model.sex,
            model.caseName,
            model.isDst,
            model.id,
            groupId = model.groupId,
            tabIndex = 4
        )
    }

    /**
     * 修改排盘案例名称
     *
     * @param caseId 排盘案例ID
     * @param name 新的案例名称
     */
    override fun onEditName(caseId: Long, name: String) {
        // Renames the row at the stored position using the case id and the new name.
        RecordDetailFragment.renameCaseOf(fragment, caseId, name, position)
    }

    /**
     * 移动到其他组群
     *
     * @param caseId 排盘案例ID
     * @param name 排盘案例名称
     * @param groupId 排盘案例原始组群ID
     */
    override fun onRemoveGroup(caseId: Long, name: String, groupId: Long) {
        // 弹出项窗口
        val builder = XPopup.Builder(
            RecordDetailFragment.contextOf(fragment)
        )
        // Keeps an outside tap from closing the group picker.
        builder.dismissOnTouchOutside(false)
        // The picker gets the case's current group id and the tab adapter's data as its choices,
        // and its lambda runs with the chosen group id.
        val groupDialog = RemoveGroupDialog(
            RecordDetailFragment.contextOf(fragment),
            groupId,
            RecordDetailFragment.getTabAdapter(fragment).data
        ) { newGroupId: Long ->
            dialog.dismiss()
            // The function dialog has already been dismissed at this point, so only the loading
            // indicator stays on screen during the request.
            RecordDetailFragment.showLoadingOf(fragment, "移动中...")
            // 请求将案例移动到新组群
            val param = RxHttp.postForm("api/baZi/updateCaseOnGroupId")
            param.add("appid", "YOUR_APP_ID")
            param.add("userId", UserManager.getInstance().userId)
            param.add("groupId", newGroupId)
            param.add("userCaseId", caseId)
            // The response is parsed as TypeAllResp and delivered on the main thread for the
            // fragment's lifecycle.
            param.asClass(TypeAllResp::class.java)
                .to(RxLife.toMain(fragment))
                .subscribe({
                    RecordDetailFragment.dismissLoadingOf(fragment)
                    // Only code 200 removes the row at the stored position. Any other code shows
                    // the server's msg in the failure snackbar.
                    if (it.code == 200) {
                        RecordDetailFragment.showSuccessTipOf(
                            fragment,
                            fragment.view?.findViewById<QMUIAlphaImageButton>(R.id.btn_edit),
                            "移动成功"
                        )
                        // 移除数据
                        RecordDetailFragment.getCaseAdapter(fragment).remove(position)
                    } else {
                        RecordDetailFragment.showSnackbarOf(
                            fragment,
                            fragment.view?.findViewById<QMUIAlphaImageButton>(R.id.btn_edit),
                            "移动失败：${it.msg}"
                        )
                    }
                }) {
                    // A request or parse error still dismisses the loading before the generic move
                    // failure message is shown.
                    RecordDetailFragment.dismissLoadingOf(fragment)
                    RecordDetailFragment.showSnackbarOf(
                        fragment,
                        fragment.view?.findViewById<QMUIAlphaImageButton>(R.id.btn_edit),
                        "移动失败！"
                    )
                }
        }
        // As with the report dialog, the picker is bound to the builder before it is shown.
        builder.asCustom(groupDialog)
        groupDialog.show()
    }

    /**
     * 打开排盘详情的报告页
     *
     * @param model 排盘数据对象
     */
    override fun onReport(model: ComposingStickCaseModel) {
        // Opens the case detail on tab index 3 with the same arguments as onDuanShi.
        ComposingStickDetailTabActivity.startWithCase(
            RecordDetailFragment.contextOf(fragment),
            0,
            model.solarTime,
            model.solarTime,
            "",
            "",
            "",
            model.sex,
            model.caseName,
            model.isDst,
            model.id,
            groupId = model.groupId,
            tabIndex = 3
        )
    }
}
