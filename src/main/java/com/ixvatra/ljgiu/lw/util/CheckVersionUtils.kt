/*
 * Asks the server whether a newer build exists for this channel and, on a 200 reply, opens an
 * update dialog built from the returned model.
 */
package com.ixvatra.ljgiu.lw.util

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.entity.AppUpdateModel
import com.ixvatra.ljgiu.lw.entity.AppUpdateResp
import model.UpdateConfig
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils

object CheckVersionUtils {

    /**
     * The callback gets the reply's code before any dialog opens; errors go to an empty handler,
     * so the callback is not called then.
     */
    fun checkAppVersion(event: (Int) -> Unit = {}) {
        val request = RxHttp.get("api/appIsRenew")
        request.add("appid", "YOUR_APP_ID")
        request.add("versionCode", 204)
        request.add("channel", App.instance().getString(R.string.channel))
        request.asClass(AppUpdateResp::class.java)
            .subscribe({
                event(it.code)
                if (it.code == 200) {
                    showUpdateDialog(it.obj)
                }
            }, {})
    }

    fun showUpdateDialog(model: AppUpdateModel) {
        // The update is forced only when isRenew equals 1.
        val config = UpdateConfig(force = (model.isRenew == 1))

        UpdateAppUtils.getInstance()
            .apkUrl(model.apkUrl)
            .updateTitle("版本更新")
            .updateConfig(config)
            .updateContent("更新版本：${model.versionName}\n${model.renewContent}")
            .update()
    }
}
