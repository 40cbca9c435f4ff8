// Stands in for UpdateAppUtils' update.UpdateAppUtils (com.teprinciple:updateapputilsx, not served): it only shows the
// update notice (title and content) as a toast; it downloads and installs nothing.
package update

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import model.UpdateConfig

object UpdateAppUtils {

    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var title = ""
    private var content = ""

    /** Must run once (from the Application's onCreate) before update(). */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getInstance() = this

    /** The package to download; the stand-in downloads nothing. */
    fun apkUrl(apkUrl: String) = this

    fun updateTitle(title: String) = apply { this.title = title }

    fun updateContent(content: String) = apply { this.content = content }

    /** How the update is offered; the stand-in offers nothing to choose, so it is not used. */
    fun updateConfig(config: UpdateConfig) = this

    fun update() {
        val ctx = context ?: return
        val notice = "$title\n$content"
        Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, notice, Toast.LENGTH_LONG).show() }
    }
}
