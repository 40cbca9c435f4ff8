/*
 * Caches feature switches fetched from the server and gates feature use for users who are not
 * logged in. getSwitchValue posts a form request, stores the returned data in switchData and posts
 * TAG_SWITCH_SUCCESS; the flag getters answer false until such a response with code 200 arrives.
 * checkUseLimit and canUseFunc start an asynchronous VIP refresh, whose main-thread result may log
 * the user out or save them and then show one of two dialogs. Both dialogs share the
 * vipDialogShowing guard. Per-feature use counts are kept in a PreferenceStore named
 * "FuncSwitchConfig".
 */
package com.ixvatra.ljgiu.lw.util

import app.login.auth.UserManager
import app.util.PreferenceStore

import com.blankj.utilcode.util.ActivityUtils
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.dialog.VipExpireDialog
import com.ixvatra.ljgiu.lw.entity.SwitchSetData
import com.ixvatra.ljgiu.lw.entity.SwitchSetModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.entity.event.EventTagConfig
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

object FuncSwitchUtils {
    /**
     * Null until the first response with code 200. Each later code-200 response replaces it, while
     * other codes and errors keep the previous value.
     */
    private var switchData: SwitchSetData? = null

    /**
     * Set before either dialog is shown and cleared only inside the dialogs' button callbacks.
     * While it is true, both show methods return without showing anything.
     */
    private var vipDialogShowing: Boolean = false



    /**
     * Returns true without counting when the function switch is off or the user is logged in.
     * Otherwise it compares the counts, so useCount 2 with limit 3 gives true and 3 with 3 gives
     * false. The refresh started here finishes later and does not change this return value.
     */
    @JvmStatic
    fun checkUseLimit(useCount:Int, limit:Int):Boolean{
        if (!isShowFunc()) return true //功能开关未开启时直接开放使用
        refreshVipStatus()
        if (UserManager.getInstance().isLogin()) return true
        return useCount < limit //免费用户 超过限制需要开通会员
    }


    /**
     * Writes to the same key that canUseFunc reads. For example, funcName "X" moves
     * "FuncUseCountX" from 0 to 1. Nothing is counted for logged-in users or while isNeedVip is
     * true.
     */
    @JvmStatic
    fun countFuncUse(funcName:String){
        if (UserManager.getInstance().isLogin()) return
        var preferenceStore = getPreferences()
        if (!isNeedVip()){
            var key = "FuncUseCount$funcName"
            preferenceStore.put(key,preferenceStore.getInt(key,0) + 1)
        }
    }

    /**
     * Checks run in this order: switch off, then logged in, then isNeedVip, and finally the stored
     * count for this funcName.
     */
    @JvmStatic
    fun canUseFunc(funcName:String):Boolean{
        if (!isShowFunc()) return true //功能开关未开启时直接开放使用
        refreshVipStatus()
        if (UserManager.getInstance().isLogin()) return true
        var preferenceStore = getPreferences()
        if (isNeedVip()){
            return false
        }
        var key = "FuncUseCount$funcName"
        var useCount = preferenceStore.getInt(key,0)
        return useCount < 0 //免费用户 超过限制需要开通会员
    }



    /**
     * With code 200, a logged-in user whose isVip is 0 is logged out and shown the expire dialog.
     * A user who is not logged in but whose isVip is 1 is saved and shown the tips dialog. Code -1
     * only logs out, and any other code is ignored.
     */
    private fun onUserIsVipResult(vipResultApiModel: ApiModel) {
        if (vipResultApiModel.code == 200) {
            val userNew = vipResultApiModel.obj
            if (UserManager.getInstance().isLogin()) {
                if (userNew.isVip == 0) {
                    UserManager.getInstance().logout()
                    showVipExpireDialog()
                }
            } else {
                if (userNew.isVip == 1) {
                    UserManager.getInstance().saveUser(userNew)
                    showVipResultTipsDialog()
                }
            }
        } else if (vipResultApiModel.code == -1) {
            UserManager.getInstance().logout()
        }
    }

    //刷新登录和会员状态
    @JvmStatic
    fun refreshVipStatus() {
        // The response is observed on the main thread, so the dialogs opened from
        // onUserIsVipResult are built on the UI thread.
        RxHttp.postForm("api/userIsVip")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response ->
                onUserIsVipResult(
                    response
                )
            }
    }

    //提示会员开通结果
    @JvmStatic
    fun showVipResultTipsDialog() {
        // A second call is skipped while any VIP dialog is open.
        if (vipDialogShowing){
            return
        }
        vipDialogShowing = true
        // The current top activity serves as both the dialog context and the source of the string
        // resource.
        val currentActivity = ActivityUtils.getTopActivity()
        val text = currentActivity.getString(R.string.text_vip_result_tips)
        val dialog = VipExpireDialog(
            currentActivity, R.drawable.btn_dialog_positive,
            text, "刷新结果",
            { dialogButton, dialogInterface ->
                vipDialogShowing = false
                dialogInterface.dismiss()
                // Subscribers to tag 99998 are notified after the dialog closes.
                EventBus.getDefault().post(EventBusBean(99998))
            })
        dialog.show()
    }

    @JvmStatic
    fun showVipExpireDialog() {
        if (vipDialogShowing){
            return
        }
        vipDialogShowing = true
        val currentActivity = ActivityUtils.getTopActivity()
        val dialog = VipExpireDialog(
            currentActivity, R.drawable.btn_dialog_positive,
            "您的会员已失效，请重新开通", "开通会员",
            { dialogButton, dialogInterface ->
                vipDialogShowing = false
                // Opens the VIP centre from the activity that was on top when the dialog was
                // built.
                VipCenterActivity.start(currentActivity)
            })
        dialog.show()
    }




    /**
     * onCallback runs after both success and failure, so callers can continue whether or not the
     * switches loaded.
     */
    @JvmStatic
    fun getSwitchValue(onCallback: () -> Unit = {}) {
        RxHttp.postForm("api/switch/getSwitchValueByParam")
            .add("appid", "YOUR_APP_ID")
            .add("channel", App.getInstance().getString(R.string.channel))
            .add("versionCode", 204)
            .add("userId", UserManager.getInstance().getUserId())
            .add("packageName", "com.lfueneo.ghen")
            .asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // 处理成功响应
                onSwitchValueLoaded(onCallback, it)
            }, {
                // 处理错误响应
                onSwitchValueError(onCallback, it)
            })
    }

    private fun onSwitchValueLoaded(onCallback: () -> Unit, it: SwitchSetModel) {
        // The stored data and the success event both depend on code 200, but the callback still
        // runs for every other code.
        if (it.code == 200) {
            switchData = it.data
            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_SWITCH_SUCCESS))
        }
        onCallback.invoke()
    }

    private fun onSwitchValueError(onCallback: () -> Unit, it: Throwable) {
        onCallback.invoke()
    }


    @JvmStatic
    fun isShowInstall(): Boolean {
        return switchData != null && switchData!!.is_show_install
    }

    /**
     * Creates a new store on each call, always under the same name, so every call sees the same
     * counts.
     */
    fun getPreferences(): PreferenceStore {
        return PreferenceStore(App.getInstance(), "FuncSwitchConfig")
    }



    @JvmStatic
    fun isHavePaiPanVip(): Boolean {
        return switchData != null && switchData!!.is_have_pai_pan_vip
    }

    @JvmStatic
    fun isHaveHePan(): Boolean {
        return switchData != null && switchData!!.is_have_he_pan
    }

    @JvmStatic
    fun isHavePaiPanReport(): Boolean {
        return switchData != null && switchData!!.is_have_pai_pan_report
    }

    @JvmStatic
    fun isHavePaiPanReportDetail(): Boolean {
        return switchData != null && switchData!!.is_have_pai_pan_report_detail
    }

    @JvmStatic
    fun isShowHourDetail(): Boolean {
        return switchData != null && switchData!!.is_show_hour_detail
    }

    @JvmStatic
    fun isShowUpdateVersion(): Boolean {
        return switchData != null && switchData!!.is_show_update_version
    }

    /**
     * Returns true while no switch data has loaded yet.
     */
    fun isFuncHidden(): Boolean{
        return !isShowFunc()
    }

    @JvmStatic
    fun isShowFunc(): Boolean{
        return switchData != null && switchData!!.is_show_func
    }

    @JvmStatic
    fun isShowLuckyDay(): Boolean{
        return switchData != null && switchData!!.is_show_lucky_day
    }

    @JvmStatic
    fun isShowPersonCalender(): Boolean{
        return switchData != null && switchData!!.is_show_person_calender
    }

    @JvmStatic
    fun isShowBook(): Boolean{
        return switchData != null && switchData!!.is_show_book
    }

    @JvmStatic
    fun isShowAncientBook(): Boolean{
        return switchData != null && switchData!!.is_show_ancient_book
    }

    @JvmStatic
    fun isShowBaZiLibrary(): Boolean{
        return switchData != null && switchData!!.is_show_ba_zi_library
    }

    @JvmStatic
    fun isShowHePanParaphrase(): Boolean{
        return switchData != null && switchData!!.is_show_he_pan_paraphrase
    }

    @JvmStatic
    fun isShowBaZiLibraryChild(): Boolean{
        return switchData != null && switchData!!.is_show_ba_zi_library_child
    }

    //是否需要显示会员才能使用
    fun isNeedVip():Boolean{
        // When this is true, countFuncUse stops counting and canUseFunc refuses users who are not
        // logged in.
        return switchData != null && switchData!!.if_need_vip

    }

    @JvmStatic
    fun isShowPaiPanPdf():Boolean{
        return switchData != null && switchData!!.is_show_pai_pan_pdf
    }

    @JvmStatic
    fun isShowGuZhong():Boolean{
        return switchData != null && switchData!!.is_show_gu_zhong

    }

    // Names the callers use for the bodies above
    @JvmStatic fun vipDialogShowing(funcName: String) = canUseFunc(funcName)
    @JvmStatic fun switchData(funcName: String) = countFuncUse(funcName)
    /**
     * These forward without extra logic, so isFuncOpen and isContent12Enabled share one switch, as
     * do isTipsEnabled and isFortuneSwitchOn.
     */
    @JvmStatic fun isFuncSwitchOn() = isShowBaZiLibraryChild()
    @JvmStatic fun isFuncOpen() = isHavePaiPanReport()
    @JvmStatic fun isContent12Enabled() = isHavePaiPanReport()
    @JvmStatic fun isContent13Enabled() = isShowPaiPanPdf()
    @JvmStatic fun isTipsEnabled() = isShowFunc()
    @JvmStatic fun isFortuneSwitchOn() = isShowFunc()

    fun payMethod():Int{
        // Falls back to 1 until switch data has loaded. wxPayMethod below uses the same default.
        return if (switchData != null) switchData!!.payMethod else 1
    }
    fun wxPayMethod():Int{
        return if (switchData != null) switchData!!.wxPayMethod else 1
    }
    fun payReferer():String{
        // Falls back to an empty string when there is no switch data or the field is null.
        return switchData?.payReferer ?: ""
    }

}
