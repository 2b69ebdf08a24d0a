/*
 * Saves one string in its own private preferences file, using the same name for both the file and
 * the key. It can read that string back or report whether it was ever saved.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class OtherLoginInfoUtil {
    public static final String Other_INFO_TAG = "other-info";

    public static boolean saveOtherInfo(Context c,String info){
        SharedPreferences sp = c.getSharedPreferences(Other_INFO_TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Other_INFO_TAG, info);
        return editor.commit();
    }

    public static String getOtherInfo(Context c){
        SharedPreferences sp = c.getSharedPreferences(Other_INFO_TAG,Context.MODE_PRIVATE);
        // Gives an empty string when nothing is saved; hasCache tells that apart from a saved
        // empty string.
        return sp.getString(Other_INFO_TAG,"");
    }

    public static boolean hasCache(Context c){
        SharedPreferences sp = c.getSharedPreferences(Other_INFO_TAG,Context.MODE_PRIVATE);
        return sp.contains(Other_INFO_TAG);
    }
}
