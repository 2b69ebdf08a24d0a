/*
 * Reads and writes string values in the fixed preferences file "fezx", using the Context given at
 * construction. Each call reopens the file by name.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private Context context;
    public SharedPreferencesUtil(Context context){
        this.context = context;
    }
    
    public void save(String key,String value){
        SharedPreferences sp= context.getSharedPreferences("fezx",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success result is not passed back to the caller.
        editor.commit();
    }
    
    public String get(String key){
        SharedPreferences sp= context.getSharedPreferences("fezx",Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }
}
