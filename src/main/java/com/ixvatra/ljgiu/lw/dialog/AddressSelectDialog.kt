/*
 * Lets the user pick a domestic three-level address or an overseas two-level one on two linkage
 * wheel pickers, optionally pre-filled from a device location fix, and reports the choice through
 * IOnAddressSelectListener. initView restores the saved solar-time switch, then initAddressView
 * parses both address assets on a worker thread and fills the wheels on the UI thread, and
 * initListener wires the buttons and the tab. A location fix flows from LocationHelper into
 * LocationReceiver or VivoLocationReceiver, then into setLocationData, which matches the geocoded
 * names against the domestic wheel data off the main thread and applies them as wheel defaults
 * back on the UI thread. Confirming reads the wheel of the current tab, stores the switch state,
 * notifies the listener and dismisses.
 */
package com.ixvatra.ljgiu.lw.dialog

import app.channel.ChannelChecker
import com.ixvatra.ljgiu.lw.base.BaseDialog
import app.util.AssetUtils
import app.util.GameTipsHelper
import app.util.LocationHelper
import app.util.PreferenceStore
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser
import com.github.gzuliyujiang.wheelpicker.impl.AddressProvider

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity

import kotlin.concurrent.thread

import org.jetbrains.anko.runOnUiThread

/**
 * mode 0 opens the domestic tab and applies mProvince, mCity and mCounty to the domestic wheel;
 * any other value opens the overseas tab and applies mProvince and mCity to the overseas wheel.
 * mode is also passed to setCurrentTab, so it is expected to be 0 or 1.
 */
class AddressSelectDialog(
    val mContext: Context,
    val mode: Int,
    val mProvince: ProvinceEntity?,
    val mCity: CityEntity?,
    val mCounty: CountyEntity?
) : BaseDialog(mContext) {

    /**
     * Created in initView; setAddressSelectData writes to it, so confirming before initView has
     * run would throw UninitializedPropertyAccessException on this lateinit field.
     */
    private lateinit var sharedPreferencesUtils: PreferenceStore

    /**
     * Safe call, so nothing happens when showLoading has never run; the location callbacks and
     * setLocationData call this on their exits so a spinner does not stay on screen.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    private fun initAddressView() {
        // Both wheels show their own loading state until the UI-thread block at the end of the
        // worker thread hides them.
        findViewById<LinkageWheelLayout>(R.id.wheelLayout).showLoading()
        findViewById<LinkageWheelLayout>(R.id.wheelLayout1).showLoading()

        // Reading and parsing two whole asset files runs on a worker thread; the results reach the
        // views only through runOnUiThread, because views may only be touched on the main thread.
        thread {
            // 初始化中国的JSON数据解析
            var provinceList: List<ProvinceEntity> = ArrayList()
            val json = AssetUtils.readAssetText("json_data/china_address.json")
            // Maps the domestic JSON: each province has code, name and cityList, each city has
            // code, name and areaList, and each county has code and name.
            val parser: AddressJsonParser.Builder = AddressJsonParser.Builder()
            parser.provinceCodeField("code")
            parser.provinceNameField("name")
            parser.provinceChildField("cityList")
            parser.cityCodeField("code")
            parser.cityNameField("name")
            parser.cityChildField("areaList")
            parser.countyCodeField("code")
            parser.countyNameField("name")
            val jsonData = parser.build()
            // An empty asset text skips parsing and keeps the empty list, so the wheel gets no
            // items.
            if (!TextUtils.isEmpty(json)) {
                provinceList = jsonData.parseData(json)
            }

            // 初始化外国的JSON数据解析
            var provinceList1: List<ProvinceEntity> = ArrayList()
            val json1 = AssetUtils.readAssetText("json_data/overseas_address.json")
            // The overseas JSON has only two levels: a country takes the province slot, its cities
            // sit under cityDataList, and the city's "data" field is read as its code; no county
            // fields are configured.
            val parser1: AddressJsonParser.Builder = AddressJsonParser.Builder()
            parser1.provinceNameField("countryName")
            parser1.provinceChildField("cityDataList")
            parser1.cityNameField("cityName")
            parser1.cityCodeField("data")
            val jsonData1 = parser1.build()
            if (!TextUtils.isEmpty(json1)) {
                provinceList1 = jsonData1.parseData(json1)
            }
            mContext.runOnUiThread {
                findViewById<LinkageWheelLayout>(R.id.wheelLayout).setData(AddressProvider(provinceList, 0))
                findViewById<LinkageWheelLayout>(R.id.wheelLayout1).setData(AddressProvider(provinceList1, 1))

                // In mode 0 the domestic wheel takes the passed entities only when all three are
                // non-null, so mProvince and mCity set with mCounty null still falls back to the
                // fixed default; the overseas wheel always gets its fixed default so the other tab
                // is never blank.
                if (mode == 0) {
                    if (mProvince == null || mCity == null || mCounty == null) {
                        findViewById<LinkageWheelLayout>(R.id.wheelLayout)
                            .setDefaultValue("北京市", "北京市", "东城区")
                    } else {
                        findViewById<LinkageWheelLayout>(R.id.wheelLayout)
                            .setDefaultValue(mProvince.name, mCity.name, mCounty.name)
                    }

                    findViewById<LinkageWheelLayout>(R.id.wheelLayout1).setDefaultValue("新加坡GMT+8", "新加坡", null)
                } else {
                    // The overseas side ignores mCounty and needs only province and city, matching
                    // its two levels; the third value is null because there is no county wheel
                    // data.
                    if (mProvince == null || mCity == null) {
                        findViewById<LinkageWheelLayout>(R.id.wheelLayout1).setDefaultValue("新加坡GMT+8", "新加坡", null)
                    } else {
                        findViewById<LinkageWheelLayout>(R.id.wheelLayout1).setDefaultValue(mProvince.name, mCity.name, null)
                    }

                    findViewById<LinkageWheelLayout>(R.id.wheelLayout).setDefaultValue("北京市", "北京市", "东城区")
                }

                // Spinners are hidden only after both data sets and their defaults are in place.
                findViewById<LinkageWheelLayout>(R.id.wheelLayout).hideLoading()
                findViewById<LinkageWheelLayout>(R.id.wheelLayout1).hideLoading()
            }
        }
    }

    /**
     * Replaced on every showLoading call and read by hideLoading.
     */
    private var loadingDialog: QMUITipDialog? = null

    /**
     * Handles a fix requested by getLocation. Each of three failure cases hides the loading dialog
     * and shows a toast that differs only by the number of exclamation marks, which tells the
     * cases apart. A fix with latitude and longitude both exactly 0.0 counts as no fix.
     */
    private inner class LocationReceiver() : LocationHelper.LocationCallback {


        override fun onLocationChanged(location: Location?) {
            if (location == null || (location.latitude == 0.0 && location.longitude == 0.0)) {
                hideLoading()
                Toast.makeText(context, "未获取到地址!", Toast.LENGTH_SHORT).show()
                return
            }
            val locationHelper = LocationHelper.getInstance()
            // The Location object is only checked; the address itself comes from the helper's
            // addressList, and only its first element is used.
            val addressList = locationHelper.addressList
            if (addressList.isNullOrEmpty()) {
                hideLoading()
                Toast.makeText(context, "未获取到地址!!", Toast.LENGTH_SHORT).show()
                return
            }
            val address = addressList?.get(0)
            // get(0) can still return a null element even from a non-empty list.
            if (address == null) {
                hideLoading()
                Toast.makeText(context, "未获取到地址!!!", Toast.LENGTH_SHORT).show()
                return
            }
            setLocationData(address)


            // The helper is stopped only on the success path, after the address has been handed to
            // setLocationData.
            locationHelper.stop()
        }
    }

    /**
     * Same checks as LocationReceiver, but the outcome is also stored in tvSelLocation's tag:
     * false after any failure, the Address after success. The tag stays null until a callback
     * arrives, and the tvSelLocation click handler reads these three states.
     */
    private inner class VivoLocationReceiver() : LocationHelper.LocationCallback {


        override fun onLocationChanged(location: Location?) {
            if (location == null || (location.latitude == 0.0 && location.longitude == 0.0)) {
                hideLoading()
                findViewById<TextView>(R.id.tvSelLocation).tag = false
                Toast.makeText(context, "未获取到地址!", Toast.LENGTH_SHORT).show()
                return
            }
            val locationHelper = LocationHelper.getInstance()


            val addressList = locationHelper.addressList
            if (addressList.isNullOrEmpty()) {
                hideLoading()
                findViewById<TextView>(R.id.tvSelLocation).tag = false
                Toast.makeText(context, "未获取到地址!!", Toast.LENGTH_SHORT).show()
                return
            }
            val address = addressList?.get(0)
            if (address == null) {
                hideLoading()
                findViewById<TextView>(R.id.tvSelLocation).tag = false
                Toast.makeText(context, "未获取到地址!!!", Toast.LENGTH_SHORT).show()
                return
            }
            setLocationData(address)
            findViewById<TextView>(R.id.tvSelLocation).tag = address


            locationHelper.stop()
        }
    }

    /**
     * Matches a geocoded Address to names in the domestic wheel data on a worker thread, then sets
     * them as wheel defaults on the UI thread. Province and city match on their first two
     * characters contained in an entity name; the district matches on its full text. Example:
     * adminArea "浙江省" gives prefix "浙江", which matches the province entry containing it, and that
     * entry's name replaces the raw one. A name that finds no match is passed on unchanged.
     */
    fun setLocationData(address: Address) {
        thread {
            var provinceName = address.adminArea
            var cityName = address.locality
            var districtName = address.subLocality
            var matchedProvince: ProvinceEntity? = null
            var matchedCity: CityEntity? = null
            // Without a locality nothing is matched or set; only a toast is posted to the UI
            // thread.
            if (TextUtils.isEmpty(cityName)) {
                context.runOnUiThread {
                    Toast.makeText(context, "未获取到城市位置", Toast.LENGTH_SHORT).show()
                }
                return@thread
            }
            // The province prefix needs at least two characters; when adminArea is empty or
            // shorter, all matching is skipped and the raw geocoder names go straight to
            // setDefaultValue.
            if (!TextUtils.isEmpty(provinceName) && provinceName!!.length >= 2) {
                if (findViewById<LinkageWheelLayout>(R.id.wheelLayout).firstWheelView != null) {
                    val sbsPrName = provinceName.substring(0, 2)
                    for (it in findViewById<LinkageWheelLayout>(R.id.wheelLayout).firstWheelView.data) {
                        if (it is com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity && !TextUtils.isEmpty(
                                sbsPrName
                            )
                        ) {
                            val pName = it.getName()

                            if (pName.contains(sbsPrName)) {
                                provinceName = it.getName()
                                matchedProvince = it
                                break
                            }
                        }
                    }
                }
                if (findViewById<LinkageWheelLayout>(R.id.wheelLayout).secondWheelView != null) {
                    val sbsCiName = cityName!!.substring(0, 2)
                    // Searches the matched province's cities; without a province match it falls
                    // back to the second wheel's current items, which belong to whichever province
                    // is currently selected.
                    for (it in (matchedProvince?.cityList ?: findViewById<LinkageWheelLayout>(R.id.wheelLayout).secondWheelView.data)) {
                        if (it is com.github.gzuliyujiang.wheelpicker.entity.CityEntity && !TextUtils.isEmpty(
                                sbsCiName
                            )
                        ) {
                            val cName = it.getName()
                            if (cName.contains(sbsCiName)) {
                                cityName = it.getName()
                                matchedCity = it
                                break
                            }
                        }
                    }
                }
                if (findViewById<LinkageWheelLayout>(R.id.wheelLayout).thirdWheelView != null) {
                    // Search scope narrows as far as matching got: the matched city's counties,
                    // else every county of the matched province, else the third wheel's current
                    // items.
                    for (it in (matchedCity?.countyList ?: matchedProvince?.cityList?.flatMap { c -> c.countyList } ?: findViewById<LinkageWheelLayout>(R.id.wheelLayout).thirdWheelView.data)) {
                        if (it is com.github.gzuliyujiang.wheelpicker.entity.CountyEntity && !TextUtils.isEmpty(
                                districtName
                            )
                        ) {
                            val cName = it.getName()
                            // Uses a contains test on the full district text, so a geocoder name
                            // that is a substring of a county name also matches.
                            if (cName.contains(districtName!!)) {
                                districtName = it.getName()
                                break
                            }
                        }
                    }
                }
            }

            context.runOnUiThread {
                hideLoading()
                // Receives the matched names where found and the raw geocoder strings otherwise.
                findViewById<LinkageWheelLayout>(R.id.wheelLayout).setDefaultValue(
                    provinceName,
                    cityName,
                    districtName
                )
            }

        }

    }

    /**
     * Each call builds a new loading tip dialog with the given word and keeps it in loadingDialog
     * so hideLoading can dismiss it.
     */
    private fun showLoading(message: String?) {
        loadingDialog = null
        val builder = QMUITipDialog.Builder(context)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        builder.setTipWord(message)
        loadingDialog = builder.create()
        loadingDialog?.show()
    }

    fun getLocation() {

        // mContext must be a BaseActivity or this cast throws ClassCastException. The location
        // request starts only inside havePermission, and each grant initialises the LocationHelper
        // singleton and registers a fresh LocationReceiver.
        PermissionHelper.requestPermissions(
            mContext as BaseActivity,
            "用于选择定位功能，展示您当前位置。",
            object : PermissionHelper.PermissionCallback {
                override fun havePermission() {
                    val locationHelper = LocationHelper.getInstance()
                    locationHelper.init(mContext)
                    locationHelper.requestLocation(LocationReceiver())
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

    }

    /**
     * 定位结果保存在 tvSelLocation 的 tag 中，失败时为 false
     */
    fun getVivoLocation() {

        PermissionHelper.requestPermissions(
            mContext as BaseActivity,
            "用于选择定位功能，展示您当前位置。",
            object : PermissionHelper.PermissionCallback {
                override fun havePermission() {
                    val locationHelper = LocationHelper.getInstance()
                    locationHelper.init(mContext)
                    // Differs from getLocation only by the receiver, which records its result in
                    // the tvSelLocation tag.
                    locationHelper.requestLocation(VivoLocationReceiver())
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

    }

    private fun initListener() {

        // Each click listener here uses the same debounce: a click within 400 ms of the last
        // recorded click on that view is ignored unless the view is Checkable. Example: clicks at
        // 1000, 1300 and 1500 ms run the first and third, since 1300 − 1000 = 300 and 1500 − 1000
        // = 500.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                val lastTime = ViewClickKt.getLastClickTime(v)
                if (currentTime - lastTime > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTime)


                    // The listener hears about the cancel before the dialog dismisses.
                    mListener?.onClickCancel()
                    dismiss()

                }
            }

        })

        findViewById<TextView>(R.id.tvOk).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                val lastTime = ViewClickKt.getLastClickTime(v)
                if (currentTime - lastTime > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTime)


                    setAddressSelectData()

                }
            }

        })
        // Visibility of the locate button depends on ChannelChecker.isVivo().
        if(ChannelChecker.isVivo()){
            findViewById<TextView>(R.id.tvSelLocation).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tvSelLocation).visibility=View.VISIBLE
        }
        findViewById<TextView>(R.id.tvSelLocation).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                val lastTime = ViewClickKt.getLastClickTime(v)
                if (currentTime - lastTime > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTime)


                    // In the isVivo branch, missing permissions trigger getVivoLocation; with
                    // permissions granted the stored tag decides: an Address is applied again,
                    // false shows a failure toast, and anything else, such as null before any
                    // callback, shows a still-locating toast. Outside that branch every click
                    // requests a fresh fix.
                    if(ChannelChecker.isVivo()){
                        if(!com.hjq.permissions.XXPermissions.isGranted(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                            getVivoLocation()
                        }else{
                            if (findViewById<TextView>(R.id.tvSelLocation).tag != null && findViewById<TextView>(R.id.tvSelLocation).tag is Address) {
                                var address = findViewById<TextView>(R.id.tvSelLocation).tag as Address
                                setLocationData(address)
                            }else if(findViewById<TextView>(R.id.tvSelLocation).tag != null && findViewById<TextView>(R.id.tvSelLocation).tag ==false){
                                Toast.makeText(mContext, "未获取到地址", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mContext, "正在获取地址...", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }else{
                        getLocation()
                    }

                }
            }

        })
        findViewById<TextView>(R.id.tvSolarTimeTitle).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                val lastTime = ViewClickKt.getLastClickTime(v)
                if (currentTime - lastTime > 400 || v is Checkable) {
                    ViewClickKt.setLastClickTime(v, currentTime)


                    // Opens an explanatory dialog for the solar-time switch, with its text from
                    // GameTipsHelper.
                    HtmlParaphraseDialog(mContext, "真太阳时", GameTipsHelper.getSolarTimeTip()).show()

                }
            }

        })

        // Tab 0 shows the domestic panel cl_gn and tab 1 the overseas panel cl_gw;
        // setAddressSelectData reads currentTab to decide which wheel to report.
        findViewById<SegmentTabLayout>(R.id.tabType).setTabData(arrayOf("国内", "国外"))
        findViewById<SegmentTabLayout>(R.id.tabType).setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    findViewById<ConstraintLayout>(R.id.cl_gn).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_gw).visibility = View.GONE
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_gn).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_gw).visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Visibility is also set here directly, so the panels match mode without relying on the
        // select listener.
        findViewById<SegmentTabLayout>(R.id.tabType).setCurrentTab(mode)
        if (mode == 0) {
            findViewById<ConstraintLayout>(R.id.cl_gn).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_gw).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_gn).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_gw).visibility = View.VISIBLE
        }
    }

    /**
     * Saves the switch under the same key initView reads, so the choice persists to the next
     * opening. Tab 0 reports all three domestic wheels; the overseas tab reports two wheels plus a
     * new empty CountyEntity, so the listener always receives a non-null county. The tab index is
     * passed as type, and the dialog dismisses whether or not a listener is set.
     */
    fun setAddressSelectData() {
        sharedPreferencesUtils.putBoolean("key_switch_solar_time", findViewById<SwitchCompat>(R.id.switchSolarTime).isChecked)
        if (findViewById<SegmentTabLayout>(R.id.tabType).currentTab == 0) {
            val first = findViewById<LinkageWheelLayout>(R.id.wheelLayout).firstWheelView.getCurrentItem<ProvinceEntity>()
            val second = findViewById<LinkageWheelLayout>(R.id.wheelLayout).secondWheelView.getCurrentItem<CityEntity>()
            val third = findViewById<LinkageWheelLayout>(R.id.wheelLayout).thirdWheelView.getCurrentItem<CountyEntity>()
            mListener?.onAddressSelect(
                first,
                second,
                third,
                findViewById<SegmentTabLayout>(R.id.tabType).currentTab,
                findViewById<SwitchCompat>(R.id.switchSolarTime).isChecked
            )
        } else {
            val first = findViewById<LinkageWheelLayout>(R.id.wheelLayout1).firstWheelView.getCurrentItem<ProvinceEntity>()
            val second = findViewById<LinkageWheelLayout>(R.id.wheelLayout1).secondWheelView.getCurrentItem<CityEntity>()
            mListener?.onAddressSelect(
                first,
                second,
                CountyEntity(),
                findViewById<SegmentTabLayout>(R.id.tabType).currentTab,
                findViewById<SwitchCompat>(R.id.switchSolarTime).isChecked
            )
        }

        dismiss()
    }

    override fun getContentViewId(): Int {
        return com.lfueneo.ghen.R.layout.dialog_address_select
    }

    override fun initView() {
        // The store must exist before the switch is read and before any confirm; when no value is
        // stored the switch defaults to on.
        sharedPreferencesUtils = PreferenceStore(
            context,
            "sp_name_constant"
        )
        findViewById<SwitchCompat>(R.id.switchSolarTime).isChecked = sharedPreferencesUtils.getBoolean(
            "key_switch_solar_time",
            true
        )

        // Wheel loading starts before the listeners are wired, but its data arrives
        // asynchronously, so a confirm tapped early reads wheels that may still be empty.
        initAddressView()
        initListener()
    }

    /**
     * Null means both the selection and the cancel callbacks are skipped.
     */
    var mListener: IOnAddressSelectListener? = null

    fun setOnAddressSelectListener(listener: IOnAddressSelectListener) {
        this.mListener = listener
    }

    /**
     * type is the tab index, 0 for domestic and 1 for overseas; onClickCancel has an empty default
     * body, so implementers need only onAddressSelect.
     */
    interface IOnAddressSelectListener {
        fun onAddressSelect(
            province: ProvinceEntity,
            city: CityEntity,
            county: CountyEntity,
            type: Int, solarTime: Boolean
        )

        fun onClickCancel() {}
    }
}
