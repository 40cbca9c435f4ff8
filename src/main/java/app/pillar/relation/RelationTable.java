/*
 * Looks up the ten-gods style label (比肩, 正财 and so on) that a heavenly stem has relative to a
 * given dm stem, and extends this to earthly branches. relationOf rebuilds a shared static map for
 * the requested dm and then reads the target from it. relationOfBranch first converts a branch
 * into the first stem listed for it in branchStems and then delegates to relationOf. Both methods
 * return "" when their key is not recognised.
 */
package app.pillar.relation;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RelationTable {

    /**
     * The map is cleared and refilled on every relationOf call, so it holds only the table for the
     * most recent recognised dm.
     */
    public static Map<String,String> scratchMap=new HashMap<>();

    /**
     * dm must be non-null because dm.equals is called on it. An unrecognised dm returns "" and
     * leaves the map empty. A recognised dm with a target outside the ten stem keys returns null.
     * For example, relationOf("丙", "甲") fills the 甲 table and returns "食神".
     */
    public static String relationOf(String target, String dm) {
        scratchMap.clear();
        // Each branch fills all ten stem keys, and in every table the dm maps to itself as "比肩".
        if (dm.equals("甲")) {
            scratchMap.put("甲","比肩");
            scratchMap.put("乙","劫财");
            scratchMap.put("丙","食神");
            scratchMap.put("丁","伤官");
            scratchMap.put("戊","偏财");
            scratchMap.put("己","正财");
            scratchMap.put("庚","七杀");
            scratchMap.put("辛","正官");
            scratchMap.put("壬","偏印");
            scratchMap.put("癸","正印");
            return scratchMap.get(target);
        } else if (dm.equals("乙")) {
            scratchMap.put("甲","劫财");
            scratchMap.put("乙","比肩");
            scratchMap.put("丙","伤官");
            scratchMap.put("丁","食神");
            scratchMap.put("戊","正财");
            scratchMap.put("己","偏财");
            scratchMap.put("庚","正官");
            scratchMap.put("辛","七杀");
            scratchMap.put("壬","正印");
            scratchMap.put("癸","偏印");
            return scratchMap.get(target);
        } else if (dm.equals("丙")) {
            scratchMap.put("甲","偏印");
            scratchMap.put("乙","正印");
            scratchMap.put("丙","比肩");
            scratchMap.put("丁","劫财");
            scratchMap.put("戊","食神");
            scratchMap.put("己","伤官");
            scratchMap.put("庚","偏财");
            scratchMap.put("辛","正财");
            scratchMap.put("壬","七杀");
            scratchMap.put("癸","正官");
            return scratchMap.get(target);
        } else if (dm.equals("丁")) {
            scratchMap.put("甲","正印");
            scratchMap.put("乙","偏印");
            scratchMap.put("丙","劫财");
            scratchMap.put("丁","比肩");
            scratchMap.put("戊","伤官");
            scratchMap.put("己","食神");
            scratchMap.put("庚","正财");
            scratchMap.put("辛","偏财");
            scratchMap.put("壬","正官");
            scratchMap.put("癸","七杀");
            return scratchMap.get(target);
        } else if (dm.equals("戊")) {
            scratchMap.put("甲","七杀");
            scratchMap.put("乙","正官");
            scratchMap.put("丙","偏印");
            scratchMap.put("丁","正印");
            scratchMap.put("戊","比肩");
            scratchMap.put("己","劫财");
            scratchMap.put("庚","食神");
            scratchMap.put("辛","伤官");
            scratchMap.put("壬","偏财");
            scratchMap.put("癸","正财");
            return scratchMap.get(target);
        } else if (dm.equals("己")) {
            scratchMap.put("甲","正官");
            scratchMap.put("乙","七杀");
            scratchMap.put("丙","正印");
            scratchMap.put("丁","偏印");
            scratchMap.put("戊","劫财");
            scratchMap.put("己","比肩");
            scratchMap.put("庚","伤官");
            scratchMap.put("辛","食神");
            scratchMap.put("壬","正财");
            scratchMap.put("癸","偏财");
            return scratchMap.get(target);
        } else if (dm.equals("庚")) {
            scratchMap.put("甲","偏财");
            scratchMap.put("乙","正财");
            scratchMap.put("丙","七杀");
            scratchMap.put("丁","正官");
            scratchMap.put("戊","偏印");
            scratchMap.put("己","正印");
            scratchMap.put("庚","比肩");
            scratchMap.put("辛","劫财");
            scratchMap.put("壬","食神");
            scratchMap.put("癸","伤官");
            return scratchMap.get(target);
        } else if (dm.equals("辛")) {
            scratchMap.put("甲","正财");
            scratchMap.put("乙","偏财");
            scratchMap.put("丙","正官");
            scratchMap.put("丁","七杀");
            scratchMap.put("戊","正印");
            scratchMap.put("己","偏印");
            scratchMap.put("庚","劫财");
            scratchMap.put("辛","比肩");
            scratchMap.put("壬","伤官");
            scratchMap.put("癸","食神");
            return scratchMap.get(target);
        } else if (dm.equals("壬")) {
            scratchMap.put("甲","食神");
            scratchMap.put("乙","伤官");
            scratchMap.put("丙","偏财");
            scratchMap.put("丁","正财");
            scratchMap.put("戊","七杀");
            scratchMap.put("己","正官");
            scratchMap.put("庚","偏印");
            scratchMap.put("辛","正印");
            scratchMap.put("壬","比肩");
            scratchMap.put("癸","劫财");
            return scratchMap.get(target);
        } else if (dm.equals("癸")) {
            scratchMap.put("甲","伤官");
            scratchMap.put("乙","食神");
            scratchMap.put("丙","正财");
            scratchMap.put("丁","偏财");
            scratchMap.put("戊","正官");
            scratchMap.put("己","七杀");
            scratchMap.put("庚","正印");
            scratchMap.put("辛","偏印");
            scratchMap.put("壬","劫财");
            scratchMap.put("癸","比肩");
            return scratchMap.get(target);
        }
        // Reached only when dm matches none of the ten stems; target is never read in that case.
        return "";
    }

    /**
     * Each of the twelve branches maps to one to three newline-separated entries, each a stem
     * character followed by an element character. Only the first character of the first entry is
     * used below.
     */
    public static final Map<String, String> branchStems = new HashMap<>();

    static {
        branchStems.put("子", "癸水");
        branchStems.put("丑", "己土\n癸水\n辛金");
        branchStems.put("寅", "甲木\n丙火\n戊土");
        branchStems.put("卯", "乙木");
        branchStems.put("辰", "戊土\n乙木\n癸水");
        branchStems.put("巳", "丙火\n庚金\n戊土");
        branchStems.put("午", "丁火\n己土");
        branchStems.put("未", "己土\n丁火\n乙木");
        branchStems.put("申", "庚金\n壬水\n戊土");
        branchStems.put("酉", "辛金");
        branchStems.put("戌", "戊土\n辛金\n丁火");
        branchStems.put("亥", "壬水\n甲木");
    }

    /**
     * Example: relationOfBranch("寅", "丙") reads "甲木\n丙火\n戊土", takes '甲' and returns
     * relationOf("甲", "丙"), which is "偏印".
     */
    public static String relationOfBranch(String zhi, String dm) {
        String s = branchStems.get(zhi);
        // This covers both a null zhi and an unknown branch, since get returns null for either.
        if (TextUtils.isEmpty(s)){
            return "";
        }
        // Takes only the stem character of the first entry; the element suffix and any later
        // entries do not affect the result.
        char c = s.charAt(0);
        String relationOfBranch = relationOf(String.valueOf(c), dm);
        return relationOfBranch;
    }

}
