/*
 * Shows a bottom-sheet picker with three linked wheels, fed from an address JSON asset, and hands
 * the chosen items back through Listener. initViews parses the asset on a worker thread, then
 * posts the parsed data to the LinkageWheelLayout on the UI thread and wires three throttled
 * buttons. The locate button requests location permissions and shows a tip dialog. The location's
 * code is then matched against the wheel data on a worker thread, and the resulting names go back
 * to the layout on the UI thread. tipDialog is shared by showTip and hideTipDialog.
 */
package tai.mengzhu.circle.dialog

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.baidu.location.c_2
import com.github.gzuliyujiang.wheelpicker.b.b_2
import com.github.gzuliyujiang.wheelpicker.b.d_2
import com.github.gzuliyujiang.wheelpicker.b.i
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.quexin.pickmedialib.util.permission.PermissionUtils
import org.jetbrains.anko.runOnUiThread
import tai.mengzhu.circle.R
import tai.mengzhu.circle.base.BaseActivity
import tai.mengzhu.circle.base.BaseBottomSheetDialog
import tai.mengzhu.circle.util.AssetReader
import tai.mengzhu.circle.util.LocationHelper
import tai.mengzhu.circle.util.ext.getLastClickTime
import tai.mengzhu.circle.util.ext.setLastClickTime
import kotlin.concurrent.thread

class AddressSelectDialog(
    private val mContext: Context
) : BaseBottomSheetDialog(mContext) {

    /**
     * onConfirm receives the current item of each wheel; onCancel is called only from the cancel
     * button's listener, since the listener field is private to this class.
     */
    interface Listener {
        fun onConfirm(province: i, city: b_2, county: d_2)
        fun onCancel()
    }

    /**
     * Holds the latest tip so the location callback can close it; it stays null until showTip
     * first runs.
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * When this is unset, confirm and cancel still dismiss the dialog but report nothing.
     */
    private var listener: Listener? = null

    override fun getLayoutRes(): Int = com.lfueneo.ghen.R.layout.dialog_address_select

    /**
     * The data load runs in the background, so this returns before the wheels are filled.
     */
    override fun initViews() {
        loadAddressData()
        bindClickListeners()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Each button gets its own listener object with a 400 ms throttle, and the last-click time is
     * stored per view.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.e).setOnClickListener(CancelClickListener(ms = 400, dialog = this))
        findViewById<TextView>(R.id.m).setOnClickListener(ConfirmClickListener(ms = 400, dialog = this))
        findViewById<TextView>(R.id.n).setOnClickListener(LocateClickListener(ms = 400, dialog = this))
    }

    /**
     * The tip appears only after permission is granted; a null location closes it with a toast and
     * leaves the wheels as they were.
     */
    private fun requestLocation() {
        PermissionUtils.requestPermissions(
            mContext as BaseActivity,
            "用于选择定位功能，展示您当前位置。",
            object : PermissionUtils.Callback {
                override fun onGranted() {
                    showTip("正在加载")
                    LocationHelper.requestLocation(object : LocationHelper.OnLocationListener {
                        override fun onLocation(location: c_2?) {
                            if (location == null) {
                                hideTipDialog()
                                Toast.makeText(context, "未获取到地址", Toast.LENGTH_SHORT).show()
                            } else {
                                applyLocation(location)
                            }
                        }
                    })
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private fun loadAddressData() {
        findViewById<LinkageWheelLayout>(R.id.u).v()
        // The asset read and the parse run on a new thread, and every view update is posted back
        // with runOnUiThread.
        thread {
            val addressJson = AssetReader.readAsset("json_data/china_address.json")
            // The parser is configured with JSON key names per level: code and name at every
            // level, cityList under the first level and areaList under the second.
            val parser = com.github.gzuliyujiang.wheelpicker.d.a.a_2()
                .apply {
                    p("code"); q("name"); o("cityList")
                    k("code"); l("name"); j("areaList")
                    m("code"); n("name")
                }
                .i()
            // TextUtils.isEmpty is true for null or empty text, so a missing or empty asset gives
            // an empty list instead of being parsed.
            val data: List<i> = when {
                TextUtils.isEmpty(addressJson) -> ArrayList()
                else -> parser.c(addressJson)
            }

            mContext.runOnUiThread {
                findViewById<LinkageWheelLayout>(R.id.u).setData(com.github.gzuliyujiang.wheelpicker.c.a(data, 0))
                // After the data is set, t receives a fixed trio of names; applyLocation makes the
                // same call with located names.
                findViewById<LinkageWheelLayout>(R.id.u).t("北京市", "北京市", "东城区")
                findViewById<LinkageWheelLayout>(R.id.u).r()
            }
        }
    }

    /**
     * Starts from the location's own names and overwrites each with a matching wheel item's name,
     * so any level that doesn't match keeps the location's text. Example: if b() returns "110101",
     * the prefix is "11"; the first first-wheel item whose code starts with "11" supplies the
     * province, while the area item must equal "110101" exactly.
     */
    private fun applyLocation(location: c_2) {
        thread {
            var province = location.z()
            var city = location.h()
            var area = location.k()
            // Province and city items are matched against the first two digits of the location's area code
            if (!TextUtils.isEmpty(location.b()) && location.b().length >= 2) {
                val cityCodePrefix = location.b().substring(0, 2)

                if (findViewById<LinkageWheelLayout>(R.id.u).getFirstWheelView() != null) {
                    for (provinceItem in findViewById<LinkageWheelLayout>(R.id.u).getFirstWheelView().getData()) {
                        if (provinceItem is i &&
                            !TextUtils.isEmpty(provinceItem.a()) && provinceItem.a().startsWith(cityCodePrefix)
                        ) {
                            province = provinceItem.b()
                            break
                        }
                    }
                }

                // The city search reuses the same two-digit prefix, so the first item in the
                // second wheel's current data that starts with it wins.
                if (findViewById<LinkageWheelLayout>(R.id.u).getSecondWheelView() != null) {
                    for (cityItem in findViewById<LinkageWheelLayout>(R.id.u).getSecondWheelView().getData()) {
                        if (cityItem is b_2 &&
                            !TextUtils.isEmpty(cityItem.a()) && cityItem.a().startsWith(cityCodePrefix)
                        ) {
                            city = cityItem.b()
                            break
                        }
                    }
                }

                if (findViewById<LinkageWheelLayout>(R.id.u).getThirdWheelView() != null) {
                    // Areas need an exact code match rather than a prefix.
                    for (areaItem in findViewById<LinkageWheelLayout>(R.id.u).getThirdWheelView().getData()) {
                        if (areaItem is d_2 &&
                            TextUtils.equals(areaItem.a(), location.b())
                        ) {
                            area = areaItem.b()
                            break
                        }
                    }
                }
            }

            // The tip closes and the names go to t whether or not any match was found.
            context.runOnUiThread {
                hideTipDialog()
                findViewById<LinkageWheelLayout>(R.id.u).t(province, city, area)
            }
        }
    }

    private fun hideTipDialog() {
        tipDialog?.dismiss()
    }

    private fun showTip(message: String) {
        tipDialog = null
        // The new tip is kept in tipDialog so that hideTipDialog can close it.
        tipDialog = QMUITipDialog.a(context).apply { f(1); g(message) }.a()
        tipDialog?.show()
    }

    private fun confirmSelection() {
        // Each wheel's current item is read with the types that onConfirm expects. The dialog is
        // dismissed afterward even when no listener is set.
        val province = findViewById<LinkageWheelLayout>(R.id.u).getFirstWheelView().getCurrentItem<i>()
        val city = findViewById<LinkageWheelLayout>(R.id.u).getSecondWheelView().getCurrentItem<b_2>()
        val area = findViewById<LinkageWheelLayout>(R.id.u).getThirdWheelView().getCurrentItem<d_2>()
        listener?.onConfirm(province, city, area)
        dismiss()
    }

    private class ConfirmClickListener(
        private val ms: Long,
        private val dialog: AddressSelectDialog
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            // A click passes when more than ms has elapsed since the last accepted click on this
            // view, and always passes for Checkable views. With ms 400, clicks at 1000 and 1300
            // differ by 300, so the second is dropped; a click at 1500 differs by 500 and passes.
            // Only accepted clicks update the stored time.
            if (currentTime - getLastClickTime(view) > ms || view is Checkable) {
                setLastClickTime(view, currentTime)
                dialog.confirmSelection()
            }
        }
    }

    private class CancelClickListener(
        private val ms: Long,
        private val dialog: AddressSelectDialog
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > ms || view is Checkable) {
                setLastClickTime(view, currentTime)
                // Uses the same throttle as confirm, and onCancel is reported before the dialog is
                // dismissed.
                dialog.listener?.onCancel()
                dialog.dismiss()
            }
        }
    }

    private class LocateClickListener(
        private val ms: Long,
        private val dialog: AddressSelectDialog
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getLastClickTime(view) > ms || view is Checkable) {
                setLastClickTime(view, currentTime)
                // A passing click starts a new permission request, and each grant opens a fresh
                // tip dialog.
                dialog.requestLocation()
            }
        }
    }
}
