package com.ixvatra.ljgiu.lw.util

import appupdate.UpdateOptions
import async.core.core.core.callback.DefaultCallbacks
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.entity.AppUpdateModel
import com.ixvatra.ljgiu.lw.entity.AppUpdateResp
import network.http.request.ApiClient
import network.http.request.ApiRequest
import update.UpdateAppUtils

object CheckVersionUtils {

    fun checkAppVersion(event: (Int) -> Unit = {}) {
        val request: ApiRequest = ApiClient.get("api/appIsRenew")
        request.addParam("appid", "YOUR_APP_ID")
        request.addParam("versionCode", 204)
        request.addParam("channel", App.instance().getString(R.string.channel))
        request.parse(AppUpdateResp::class.java)
            .execute(DefaultCallbacks.createDefaultCallback())
            .onSuccess {
                event(it.code)
                if (it.code == 200) {
                    showUpdateDialog(it.obj)
                }
            }
    }

    fun showUpdateDialog(model: AppUpdateModel) {
        val config = UpdateOptions().apply {
            isForceUpdate = (model.isRenew == 1)
            supportBackgroundUpdate = true
        }

        UpdateAppUtils.getInstance().run {
            apkUrl = model.apkUrl
            title = "版本更新"
            this.config = config
            content = "更新版本：${model.versionName}\n${model.renewContent}"
            download()
        }
    }
}
