/*
 * Opens AddressSelectDialog in both of its modes and records every selection its listener reports.
 * Mode 0 uses three wheels for province, city and county. Mode 1 uses a country wheel and an
 * overseas city wheel and adds a solar-time switch, whose state is kept for the next time the
 * dialog opens. Each choice is made by turning wheels with the shared pick helper and tapping
 * tvOk.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout
import com.ixvatra.ljgiu.lw.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressSelectDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * picks list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val picks = mutableListOf<List<Any>>()

    /** As the add-case screen opens it: the address tab and the place so far (none yet). */
    private fun show(mode: Int) = AddressSelectDialog(activity, mode, null, null, null).apply {
        setOnAddressSelectListener(object : AddressSelectDialog.IOnAddressSelectListener {
            override fun onAddressSelect(province: ProvinceEntity, city: CityEntity, county: CountyEntity, type: Int, solarTime: Boolean) {
                // Each report becomes one list: code and name joined, the county name or an empty
                // string when it is null, the mode and the solar-time flag.
                picks += listOf(province.code + province.name, city.code + city.name, county.name.orEmpty(), type, solarTime)
            }
        })
        show()
        // The wheel data loads asynchronously, so show returns only once wheelLayout1's first
        // wheel has items.
        waitUntil { requireViewById<LinkageWheelLayout>(R.id.wheelLayout1).firstWheelView.data.isNotEmpty() }
    }

    @Test
    fun provinceCityCountyAndOverseasCity() {
        var dialog = show(0)
        // In mode 0, wheelLayout holds three wheels in view-tree order: province, city and county.
        val (province, city, county) = wheels(dialog.requireViewById(R.id.wheelLayout))
        assertEquals(listOf("北京市", "北京市", "东城区"), listOf(province.text(), city.text(), county.text()))
        province.pick("广东省"); city.pick("深圳市"); county.pick("南山区")
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        // The codes are placed before the names (440000广东省). Solar time is still on by default,
        // and the mode comes back as 0.
        assertEquals(listOf("440000广东省", "440300深圳市", "南山区", 0, true), picks.last())
        // A tap on tvOk both reports the choice and closes the dialog.
        assertFalse(dialog.isShowing)

        dialog = show(1)
        val (country, overseasCity) = wheels(dialog.requireViewById(R.id.wheelLayout1))
        assertEquals("新加坡", overseasCity.text())
        country.pick("日本GMT+9"); overseasCity.pick("大阪")
        // The tap turns solar time off, so this report carries false.
        dialog.requireViewById<View>(R.id.switchSolarTime).performClick()
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        // In mode 1 the overseas city's code is a JSON object with longitude and zone, and the
        // county part is empty.
        assertEquals(listOf("日本GMT+9", """{"longitude":"135.50","zone":"GMT+9"}大阪""", "", 1, false), picks.last())
        // the switch is kept for the next time
        assertFalse(show(0).requireViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchSolarTime).isChecked)
    }
}
