/*
 * Keeps the system splash screen up while a background coroutine marks startup as done, then runs
 * a privacy check that either shows a consent dialog or moves on. The coroutine sets initialized
 * on the main thread and calls checkPrivacy only if the activity is already resumed; otherwise
 * onResume makes that call. Accepting, or showPrivacy returning false, reports the grant to Umeng
 * and swaps to LauncherActivity; declining finishes the activity.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import app.ui.view.ViewHost
import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

class StartActivity : BaseActivity() {

    //为true时启动画面保持显示
    private val loading = AtomicBoolean(true)

    private lateinit var mSplashScreen: SplashScreen

    private lateinit var mCoroutineScope: CoroutineScope

    private var initialized = false

    override fun onBeforeContentView() {
        super.onBeforeContentView()
        // installSplashScreen has to run before the content view is set, so it lives in this hook
        // rather than in init.
        mSplashScreen = installSplashScreen()
    }

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun init() {
        // The splash stays drawn while this returns true, and loading is cleared only at the end
        // of the coroutine.
        mSplashScreen.setKeepOnScreenCondition {
            loading.get()
        }

        mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // 创建并关联 Dispatcher
        mCoroutineScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                initialized = true
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    checkPrivacy()
                }
            }
            // This runs after the main-thread block returns, so the splash lifts only once
            // checkPrivacy has been started for a resumed activity.
            loading.compareAndSet(true, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCoroutineScope.cancel()
    }


    override fun onResume() {
        super.onResume()

        // Covers an activity that was not yet resumed when the coroutine finished; the check also
        // runs again on every later resume.
        if (initialized) {
            checkPrivacy()
        }
    }

    /**
     * When a callback is given, every outcome calls its refresh instead of finishing or
     * navigating.
     */
    fun checkPrivacy(callback: ViewHost? = null) {
        if (PrivacyDialog.showPrivacy(this@StartActivity, object :
                PrivacyDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    if (callback != null){
                        callback.refresh()
                    }else{
                        finish()
                    }
                }

                override fun onPositiveClick(dialog: PrivacyDialog) {
                    dialog.dismiss()
                    if (callback != null){
                        callback.refresh()
                    }else{
                        navigateToLauncher()
                    }
                }
            })) {
        } else {
            if (callback != null){
                callback.refresh()
            }else{
                navigateToLauncher()
            }
        }
    }

    fun navigateToLauncher() {
        UMConfigure.submitPolicyGrantResult(App.instance, true)

        startActivity(Intent(this@StartActivity, LauncherActivity::class.java))
        finish()
        // Passing zero for both animations removes the transition between this screen and the
        // launcher.
        overridePendingTransition(0, 0)
    }
}
