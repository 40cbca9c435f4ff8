/*
 * Turns integers into Chinese numeral strings. toChinese finds the leading power of ten via
 * digitCount and emits one character per digit. getLunarDay maps one or two digit chars to
 * traditional lunar day names from the prefix table. chunk splits a flat array into equal rows.
 */
package app.calendar.lunar.numeral;

public class ChineseNumerals {

    /**
     * Only indices 0 to 3 (初, 十, 廿, 卅) are read in this file.
     */
    public static final String[] lunarPrefixes = {"初", "十", "廿", "卅", "正", "腊", "冬", "闰"};

    public static final String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Multiplies a divisor by ten until the quotient is zero, e.g. 345: 345/10 and 345/100 are
     * nonzero, 345/1000 is zero, so count is 3; 0 returns 1.
     */
    public static int digitCount(int number) {
        int count = 1, start = 10;
        while ((number / start) != 0) {
            start *= 10;
            count++;
        }
        return count;
    }

    public static String toChinese(int number) {
        StringBuilder sb = new StringBuilder();
        int count = digitCount(number);
        // Highest place value, e.g. 100 for a three-digit number.
        int start = (int) Math.pow(10, count - 1);
        for (int i = 0; i < count; i++) {
            // Peels the leading digit each pass, e.g. 105 yields 1, 0, 5, giving 一零五.
            int index = number / start;
            sb.append(digits[index]);
            number = number % start;
            start /= 10;
        }

        return sb.toString();
    }

    public static boolean isNotEmpty(String string) {
        return string != null && string.length() != 0;
    }

    /**
     * Expects one or two digit chars. A single digit d gives 初d. Two digits pick 十, 廿 or 卅 from
     * the first digit, e.g. 23 gives 廿三; 10, 20 and 30 give 初十, 二十 and 三十. Anything unmatched
     * returns an empty string.
     */
    public static String getLunarDay(char[] temp) {
        String numD = "";
        if (temp.length == 1) {
            // Compares the char against '1' to '9' in turn, so '0' matches nothing and leaves the
            // result empty.
            for (int i = 1; i < 10; i++) {
                if (temp[0] == String.valueOf(i).charAt(0)) {
                    numD = lunarPrefixes[0] + digits[i];
                }
            }
        } else //超过十
        {
            // A first digit 1 with a nonzero second digit gives 十 plus that digit, e.g. 14 gives
            // 十四.
            if (temp[0] == '1')//第一位是1
            {
                if (temp[1] == '0') //第二位为0
                {
                    numD = lunarPrefixes[0] + lunarPrefixes[1];
                } else {
                    for (int i = 1; i < 10; i++) {
                        if (temp[1] == String.valueOf(i).charAt(0)) {
                            numD = lunarPrefixes[1] + digits[i];
                        }
                    }
                }
            } else if (temp[0] == '2') {
                if (temp[1] == '0') //第二位为0
                {
                    numD = digits[2] + lunarPrefixes[1];
                } else {
                    for (int i = 1; i < 10; i++) {
                        if (temp[1] == String.valueOf(i).charAt(0)) {
                            numD = lunarPrefixes[2] + digits[i];
                        }
                    }
                }

            } else {
                // Every first digit other than '1' or '2' reaches this branch and is written with
                // 三 or 卅, e.g. 31 gives 卅一.
                if (temp[1] == '0') //第二位为0
                {
                    numD = digits[3] + lunarPrefixes[1];
                } else {
                    for (int i = 1; i < 10; i++) {
                        if (temp[1] == String.valueOf(i).charAt(0)) {
                            numD = lunarPrefixes[3] + digits[i];
                        }
                    }
                }
            }
        }
        return numD;
    }

    /**
     * Row count is length / chunksize, so trailing elements that do not fill a row are dropped,
     * e.g. 10 items with chunksize 3 give 3 rows and the last item is left out.
     */
    public static String[][] chunk(String[] array, int chunksize) {
        int rowSize = array.length / chunksize;
        int colSize = array.length / rowSize;
        String[][] arrayResult = new String[rowSize][colSize];
        for (int i = 0; i < rowSize; ++i) {
            // Replaces the row allocated above with one of exactly chunksize, so colSize only
            // affects the initial allocation.
            arrayResult[i] = new String[chunksize];
            System.arraycopy(array, i * chunksize, arrayResult[i], 0, chunksize);
        }
        return arrayResult;
    }

}
