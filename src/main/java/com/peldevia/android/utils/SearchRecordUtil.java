/*
 * Keeps a search history as one comma-joined string under the key "records" in the "searchRecords"
 * preferences file. Saving reads the current list, removes an equal term if present, appends the
 * new term so the newest is last, then rewrites the whole string. Reading splits the string back
 * into a list in that order, and clearing removes the key.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("searchRecords", Context.MODE_PRIVATE);
    }

    public static void saveRecord(Context context, String record) {
        SharedPreferences sp = getSp(context);
        List<String> list = getAllSPMembers(sp);
        // For example, history "a,b,c" saving "b" becomes "a,c,b", and saving "d" becomes
        // "a,b,c,d".
        moveToEnd(list,record);

        StringBuilder sb = new StringBuilder("");
        for (String s : list) {
            // A comma goes between entries, so the joined string has no leading or trailing
            // separator.
            if(sb.toString().length() > 0){
                sb.append(",");
            }
            sb.append(s);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("records", sb.toString());
        editor.commit();
    }

    private static List<String> getAllSPMembers(SharedPreferences sp){
        List<String> list = new ArrayList<>();
        String record = sp.getString("records", "");
        if (record != "") {
            // A saved term that itself contains a comma comes back as separate entries.
            if (record.contains(",")) {
                String[] strs = record.split(",");
                for (String temp : strs) {
                    list.add(temp);
                }
            } else {
                list.add(record);
            }
        }
        return list;
    }

    private static void moveToEnd(List<String> list,String record){
        // Stops at the first equal entry, so only that one is removed; the order of the others is
        // kept.
        int index = -1;
        for(int i = 0;i < list.size();i++){
            if(list.get(i).equals(record)){
                index = i;
                break;
            }
        }
        if(index >= 0){
            list.remove(index);
        }
        list.add(record);
    }

    public static List<String> getSearchRecords(Context context){
        return getAllSPMembers(getSp(context));
    }

    public static void clearRecords(Context context){
        SharedPreferences sp = getSp(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("records");
        editor.commit();
    }
}
