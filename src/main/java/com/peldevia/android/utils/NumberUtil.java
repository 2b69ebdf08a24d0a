package com.peldevia.android.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtil {
    public static String formatNumber(double v){
        String pv = v + "";
        if (!TextUtils.isEmpty(pv) && pv.length() > 4) {
            pv = pv.substring(0, 4);
        } else {
            DecimalFormat df = new DecimalFormat();
            String style = "0.00";
            df.applyPattern(style);
            pv = df.format(v);
        }
        return pv;
    }
}
