/*
 * Formats doubles as short decimal strings and multiplies, subtracts or divides through BigDecimal
 * built from each double's string form, rounding half up to the given scale.
 */
package app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {

    public static String formatTwoDecimals(double d) {
        // #.## drops trailing zeros, so 2.50 prints as 2.5 and 3.0 as 3; DecimalFormat rounds
        // half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(d);
    }

    public static String formatOneDecimal(double d) {
        // #.0 always shows one decimal but no leading zero, so 0.5 prints as .5.
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return decimalFormat.format(d);
    }

    public static double multiply2(double v1, double v2, int scale) {
        // Double.toString keeps the short decimal form, so 0.1 stays 0.1 rather than its exact
        // binary value.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double subtract2(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double divide2(double v1, double v2, int scale) {
        // A negative scale is rejected here, while a zero divisor still makes BigDecimal throw
        // ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException("Parameter error");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
