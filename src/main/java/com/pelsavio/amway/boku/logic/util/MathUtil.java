/*
 * Rounds a double to two decimals by scaling by 100, e.g. 3.14159 becomes 3.14.
 */
package com.pelsavio.amway.boku.logic.util;

public class MathUtil {

    public static double roundToTwoDecimals(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
