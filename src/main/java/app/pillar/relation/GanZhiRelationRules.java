package app.pillar.relation;

import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stem and branch relation rules that GanZhiRelationBuilder asks for each combination of two or
 * three entries. Each rule returns its label, or "" when the combination does not match.
 */
public class GanZhiRelationRules {

    /** Element that a six-harmony pair (keyed by either branch) transforms into. */
    private static final Map<String, String> sixHarmonyElement = new HashMap<>();
    /** Element of the three-harmony frame each branch belongs to. */
    private static final Map<String, String> triadElement = new HashMap<>();
    /** Element of the directional (三会) frame each branch belongs to. */
    private static final Map<String, String> meetingElement = new HashMap<>();
    private static final List<String> stemClash = Arrays.asList("甲庚", "乙辛", "丙壬", "丁癸");
    private static final List<String> branchHarm = Arrays.asList("子未", "丑午", "寅巳", "卯辰", "申亥", "酉戌");
    private static final List<String> branchBreak = Arrays.asList("子酉", "卯午", "丑辰", "未戌", "寅亥", "巳申");
    private static final List<String> branchHiddenHarmony = Arrays.asList("丑寅", "卯申", "午亥");
    private static final List<String> branchThreePunishment = Arrays.asList("寅巳申", "丑未戌");

    static {
        put(sixHarmonyElement, "子丑", "土");
        put(sixHarmonyElement, "寅亥", "木");
        put(sixHarmonyElement, "卯戌", "火");
        put(sixHarmonyElement, "辰酉", "金");
        put(sixHarmonyElement, "巳申", "水");
        put(sixHarmonyElement, "午未", "土");
        put(triadElement, "申子辰", "水");
        put(triadElement, "寅午戌", "火");
        put(triadElement, "巳酉丑", "金");
        put(triadElement, "亥卯未", "木");
        put(meetingElement, "寅卯辰", "木");
        put(meetingElement, "巳午未", "火");
        put(meetingElement, "申酉戌", "金");
        put(meetingElement, "亥子丑", "水");
    }

    private static void put(Map<String, String> map, String keys, String element) {
        for (char c : keys.toCharArray()) {
            map.put(String.valueOf(c), element);
        }
    }

    private static String join(List<String> temp) {
        return String.join("", temp);
    }

    /** Whether a pair, in either order, is one of the listed pairs. */
    private static boolean isPair(List<String> temp, List<String> pairs) {
        return temp.size() == 2 && (pairs.contains(temp.get(0) + temp.get(1)) || pairs.contains(temp.get(1) + temp.get(0)));
    }

    /** Element shared by all entries in the frame map, or null; three distinct entries for a triple. */
    private static String frame(List<String> temp, Map<String, String> frames) {
        String element = frames.get(temp.get(0));
        for (String s : temp) {
            if (element == null || !element.equals(frames.get(s))) return null;
        }
        if (temp.size() == 3 && (temp.get(0).equals(temp.get(1)) || temp.get(1).equals(temp.get(2)) || temp.get(0).equals(temp.get(2)))) return null;
        return temp.size() == 2 && temp.get(0).equals(temp.get(1)) ? null : element;
    }

    /** Whether one of the stems belongs to the element, i.e. the element shows in the stems. */
    private static boolean showsInStems(String element, List<String> stems) {
        for (String stem : stems) {
            if (element.equals(SiZhuLiuTongRelationsUtils.stemElements.get(stem))) return true;
        }
        return false;
    }

    /** 天干五合, e.g. 甲己合. */
    public static String stemCombineRelation(List<String> temp) {
        if (temp.size() == 2 && temp.get(1).equals(SiZhuLiuTongRelationsUtils.stemCombination.get(temp.get(0)))) {
            return join(temp) + "合";
        }
        return "";
    }

    /** 天干相冲, e.g. 甲庚冲. */
    public static String stemClashRelation(List<String> temp) {
        return isPair(temp, stemClash) ? join(temp) + "冲" : "";
    }

    /** 天干相克, e.g. 甲克戊; a pair that combines or clashes is not repeated here. */
    public static String stemControlRelation(List<String> temp) {
        if (temp.size() != 2 || isPair(temp, stemClash) || !stemCombineRelation(temp).isEmpty()) return "";
        String first = SiZhuLiuTongRelationsUtils.stemElements.get(temp.get(0));
        String second = SiZhuLiuTongRelationsUtils.stemElements.get(temp.get(1));
        if (first == null || second == null) return "";
        if (second.equals(SiZhuLiuTongRelationsUtils.elementControl.get(first))) return temp.get(0) + "克" + temp.get(1);
        if (first.equals(SiZhuLiuTongRelationsUtils.elementControl.get(second))) return temp.get(1) + "克" + temp.get(0);
        return "";
    }

    /** 地支六合, e.g. 子丑合. */
    public static String branchSixHarmonyRelation(List<String> temp) {
        if (temp.size() == 2 && temp.get(1).equals(SiZhuLiuTongRelationsUtils.branchSixHarmony.get(temp.get(0)))) {
            return join(temp) + "合";
        }
        return "";
    }

    /** 地支三合, e.g. 申子辰三合水局. */
    public static String branchTriadRelation(List<String> temp) {
        String element = temp.size() == 3 ? frame(temp, triadElement) : null;
        return element == null ? "" : join(temp) + "三合" + element + "局";
    }

    /** 地支半合: two of a three-harmony frame, one of them its middle branch 子午卯酉. */
    public static String branchHalfTriadRelation(List<String> temp) {
        String element = temp.size() == 2 ? frame(temp, triadElement) : null;
        if (element == null || !"子午卯酉".contains(temp.get(0)) && !"子午卯酉".contains(temp.get(1))) return "";
        return join(temp) + "半合" + element + "局";
    }

    /** 合化: a six-harmony pair whose element shows in the stems, e.g. 子丑合化土. */
    public static String sixHarmonyTransformRelation(List<String> temp, List<String> stems) {
        if (branchSixHarmonyRelation(temp).isEmpty()) return "";
        String element = sixHarmonyElement.get(temp.get(0));
        return showsInStems(element, stems) ? join(temp) + "合化" + element : "";
    }

    /** 地支三会, e.g. 寅卯辰三会木方. */
    public static String branchMeetingRelation(List<String> temp) {
        String element = temp.size() == 3 ? frame(temp, meetingElement) : null;
        return element == null ? "" : join(temp) + "三会" + element + "方";
    }

    /** 地支六冲, e.g. 子午冲. */
    public static String branchClashRelation(List<String> temp) {
        return temp.size() == 2 && temp.get(1).equals(SiZhuLiuTongRelationsUtils.branchClash.get(temp.get(0))) ? join(temp) + "冲" : "";
    }

    /** 化局: a three-harmony frame whose element shows in the stems, e.g. 申子辰化水. */
    public static String triadTransformRelation(List<String> temp, List<String> stems) {
        String element = temp.size() == 3 ? frame(temp, triadElement) : null;
        return element != null && showsInStems(element, stems) ? join(temp) + "化" + element : "";
    }

    /** 地支相刑 of two, with 自刑 for 辰午酉亥 met twice, e.g. 子卯刑, 午午自刑. */
    public static String branchPunishmentRelation(List<String> temp) {
        if (temp.size() != 2) return "";
        List<String> partners = SiZhuLiuTongRelationsUtils.branchPunishmentPairs.get(temp.get(0));
        if (partners == null || !partners.contains(temp.get(1))) return "";
        return join(temp) + (temp.get(0).equals(temp.get(1)) ? "自刑" : "刑");
    }

    /** 三刑, e.g. 寅巳申三刑. */
    public static String branchThreePunishmentRelation(List<String> temp) {
        if (temp.size() != 3) return "";
        for (String group : branchThreePunishment) {
            if (!temp.get(0).equals(temp.get(1)) && !temp.get(1).equals(temp.get(2)) && !temp.get(0).equals(temp.get(2))
                    && group.contains(temp.get(0)) && group.contains(temp.get(1)) && group.contains(temp.get(2))) {
                return join(temp) + "三刑";
            }
        }
        return "";
    }

    /** 拱: two outer branches of a three-harmony frame whose middle branch is not in the chart, e.g. 申辰拱子. */
    public static String branchArchRelation(List<String> temp, List<String> branches) {
        String element = temp.size() == 2 ? frame(temp, triadElement) : null;
        if (element == null || "子午卯酉".contains(temp.get(0)) || "子午卯酉".contains(temp.get(1))) return "";
        for (String middle : Arrays.asList("子", "午", "卯", "酉")) {
            if (element.equals(triadElement.get(middle))) {
                return branches.contains(middle) ? "" : join(temp) + "拱" + middle;
            }
        }
        return "";
    }

    /** 地支相害, e.g. 子未害. */
    public static String branchHarmRelation(List<String> temp) {
        return isPair(temp, branchHarm) ? join(temp) + "害" : "";
    }

    /** 地支相破, e.g. 子酉破. */
    public static String branchBreakRelation(List<String> temp) {
        return isPair(temp, branchBreak) ? join(temp) + "破" : "";
    }

    /** 地支暗合, e.g. 寅丑暗合. */
    public static String branchHiddenHarmonyRelation(List<String> temp) {
        return isPair(temp, branchHiddenHarmony) ? join(temp) + "暗合" : "";
    }
}
