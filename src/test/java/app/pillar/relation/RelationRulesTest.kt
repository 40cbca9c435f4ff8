/*
 * Checks the chart relation rules. These cover the ten-god name of a stem or branch against a day
 * stem, the relations between pairs of stems, and the pair and triple relations between branches.
 * They also cover the flow labels and direction types of SiZhuLiuTongRelationsUtils.
 */
package app.pillar.relation

import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils.DirectionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RelationRulesTest {

    @Test
    fun tenGodsOfStemAndBranch() {
        // Each of the stems 甲 to 癸, taken against the day stem 甲, gives one ten god, in the order
        // listed. The next call checks another day stem: 壬 against 丁 is 正官.
        assertEquals(
            listOf("比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官", "偏印", "正印"),
            "甲乙丙丁戊己庚辛壬癸".map { RelationTable.relationOf(it.toString(), "甲") })
        assertEquals("正官", RelationTable.relationOf("壬", "丁"))
        // a branch counts by its main hidden stem: 寅 holds 甲, 子 holds 癸
        assertEquals("偏财", RelationTable.relationOfBranch("寅", "庚"))
        assertEquals("七杀", RelationTable.relationOfBranch("子", "丁"))
    }

    @Test
    fun stemRelationsOfPairs() {
        // Each relation carries a label and the chart positions of its two stems. For example, 甲
        // at 0 and 己 at 1 give 甲己合. 丙 at 3 against 庚 at 2 is labelled 丙克庚, so the label names the
        // controlling stem first.
        val labels = GanZhiRelationBuilder.getRelations(listOf("甲", "己", "庚", "丙")).map { it.restrictiveRelation to it.pointArr }
        assertEquals(
            listOf("甲己合" to listOf(0, 1), "甲庚冲" to listOf(0, 2), "丙克庚" to listOf(2, 3)), labels)
    }

    @Test
    fun branchRelationsOfPairsAndTriples() {
        fun relations(vararg branches: String, stems: List<String>) =
            GanZhiRelationBuilder.collectRelations(branches.toList(), stems, branches.toList()).map { it.restrictiveRelation }
        // pairs come before triples; 壬 among the stems shows the 水 of the triad
        assertEquals(listOf("申子半合水局", "子辰半合水局", "子午冲", "申子辰三合水局", "申子辰化水"),
            relations("申", "子", "辰", "午", stems = listOf("壬", "甲", "丙", "丁")))
        // Three branches can give several relations for one pair, such as 寅巳刑 and 寅巳害. The
        // relations come pair by pair, in chart order, and the triple 寅巳申三刑 comes last.
        assertEquals(listOf("寅巳刑", "寅巳害", "寅申冲", "寅申刑", "巳申合", "巳申刑", "巳申破", "寅巳申三刑"),
            relations("寅", "巳", "申", stems = listOf("甲", "乙", "丙")))
        // 申 and 辰 frame the 水 triad around 子; with no 子 in the chart they 拱 it
        assertEquals(listOf("申辰拱子"), relations("申", "辰", stems = listOf("甲", "乙")))
    }

    @Test
    fun flowLabels() {
        // 甲 over 辰 gives 盖头 and 甲 over 申 gives 截脚. A pair with neither label, such as 甲 over 子,
        // gives an empty string rather than null.
        assertEquals("盖头", SiZhuLiuTongRelationsUtils.getRestrictiveRelation("甲", "辰"))
        assertEquals("截脚", SiZhuLiuTongRelationsUtils.getRestrictiveRelation("甲", "申"))
        assertEquals("", SiZhuLiuTongRelationsUtils.getRestrictiveRelation("甲", "子"))
        assertEquals(DirectionType.SAN_HE, SiZhuLiuTongRelationsUtils.getRelation("子", "辰"))
        assertEquals(DirectionType.CHONG, SiZhuLiuTongRelationsUtils.getRelation("子", "午"))
        assertEquals(DirectionType.WU_HE, SiZhuLiuTongRelationsUtils.stemElementRelation("甲", "己"))
        assertEquals(DirectionType.RIGHT_SHENG, SiZhuLiuTongRelationsUtils.stemElementRelation("甲", "丙"))
    }
}
