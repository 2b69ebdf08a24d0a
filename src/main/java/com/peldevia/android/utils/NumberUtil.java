/*
 * Formats a double with exactly two decimals, for example 2 gives "2.00".
 */
package com.peldevia.android.utils;

import java.text.DecimalFormat;

public class NumberUtil {
    public static String formatNumber(double v){
        DecimalFormat df = new DecimalFormat();
        String style = "0.00";
        df.applyPattern(style);
        return df.format(v);
    }
}
