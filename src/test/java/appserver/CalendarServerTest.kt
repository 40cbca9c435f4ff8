/*
 * Checks the server's calendar answers against the Solar and Lunar classes of com.nlf.calendar. A
 * chart for a birth time must list the same four pillars the library gives, and those pillars must
 * lead back to a date list that holds the time. The calendar day for a date must contain the
 * library's lunar month and day.
 */
package appserver

import com.google.gson.JsonObject
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.SiZhuDateResp
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class CalendarServerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * The library's eight characters for 1990-05-17 08:30 are the expected answer in both
     * directions.
     */
    private val eightChar = Solar.fromYmdHms(1990, 5, 17, 8, 30, 0).lunar.eightChar

    @Test
    fun dateGivesThePillarsAndThePillarsGiveTheDate() {
        val chart = RxHttp.postForm("api/baZi/getBaZiPaiPan").add("solarTime", "1990-05-17 08:30").add("sex", 0)
            .add("isSplitZiShi", 0).add("isSaveCase", 0).asClass(CSBasicResp::class.java).blockingFirst()
        assertEquals(200, chart.code)
        // Title rows are skipped, so the first four remaining rows are the year, month, day and
        // hour pillars, each one stem plus branch.
        val pillars = chart.obj.baZiListOnSiZhu.filter { !it.isTitle }.take(4).map { it.tianGan + it.diZhi }
        assertEquals(listOf(eightChar.year, eightChar.month, eightChar.day, eightChar.time), pillars)

        val dates = RxHttp.postForm("api/baZi/getDateOnSiZhu").add("baZiYear", eightChar.year).add("baZiMonth", eightChar.month)
            .add("baZiDay", eightChar.day).add("baZiHour", eightChar.time).asClass(SiZhuDateResp::class.java).blockingFirst()
        // The answer may list several dates; the test only needs one of them formatted as
        // 1990-05-17 08:00.
        assertTrue(dates.obj.map { it.formatDate }.contains("1990-05-17 08:00"))
    }

    @Test
    fun calendarDayIsTheLunarDay() {
        val day = RxHttp.postForm("api/baZi/getPerpetualCalendarByToday").add("year", 2023).add("month", 3).add("day", 22)
            .asClass(JsonObject::class.java).blockingFirst()
        val lunar = Solar.fromYmd(2023, 3, 22).lunar
        assertTrue(day["obj"].asJsonObject["lunarCalendarDay"].asString.contains(lunar.monthInChinese + "月" + lunar.dayInChinese))
    }
}
