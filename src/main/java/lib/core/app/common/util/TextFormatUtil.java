package lib.core.app.common.util;

/** Text helpers of the picker formatters. */
public class TextFormatUtil {
    /** The text followed by the suffix, e.g. ("2024", "年") gives 2024年. */
    public static String formatText(String text, String suffix) {
        return text + suffix;
    }
}
