/*
 * Caches login-related values in several separate preferences files, one per concern. The files
 * hold account details (user name, password, user id, mobile), the token, a login status with its
 * JSON, an auto-login status, a password status, raw login JSON and a message flag. Each save
 * writes with commit, and the boolean-returning saves pass back its result. Each string getter
 * returns an empty string when nothing is stored, and the message getter returns false. Each clear
 * wipes every key in its file. Files are opened by name on every call, so no state is held between
 * calls.
 */
package com.peldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class UserCacheUtil {

    /**
     * Name of the file that holds username, password, userId and mobile together.
     */
    private static final String PREFERENCES_NAME = "MOBILE_NUM";

    /**
     * File holding only the "token" key.
     */
    private static final String PREFERENCES_TOKEN = "USER_TOKEN";

    /**
     * File holding "stat" and "json", written together by saveLoginStat.
     */
    private static final String PREFERENCES_LOGIN_STAT = "LOGIN_STAT";

    /**
     * File holding the auto-login "stat", shared by saveAutoStat, getAutoStat and clearAuto.
     */
    private static final String PREFERENCES_AUTO = "AUTO_STAT";

    /**
     * File holding the boolean "msgState".
     */
    private static final String PREFERENCES_MSG_STATE = "MSG_STATE";

    /**
     * File holding the password "stat".
     */
    private static final String PREFERENCES_PWD = "PWD_STAT";

    /**
     * File holding login JSON under "json"; this is separate from the "json" key in the LOGIN_STAT
     * file.
     */
    private static final String PREFERENCES_DATE = "LOGIN_DATA";

    /**
     * Overwrites only username and password; any userId or mobile already in the same file stays.
     */
    public static boolean saveCacheUserName(Context context, String name, String password) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND); // 保存用户名
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", name);
        editor.putString("password", password);
        return editor.commit();
    }

    /**
     * Same as the two-argument form, but it also stores userId, with all three keys written in one
     * commit.
     */
    public static boolean saveCacheUserName(Context context, String userId, String name,
            String password) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND); // 保存用户名
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", name);
        editor.putString("password", password);
        editor.putString("userId", userId);
        return editor.commit();
    }

    public static void clearCacheUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Because mobile and userId share this file, they are removed along with username and
        // password.
        editor.clear();
        editor.commit();
    }

    /**
     * Empties the auto-login file, so getAutoStat then returns an empty string.
     */
    public static void clearAuto(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_AUTO,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static String getCacheUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND); // 获取用户名
        // An empty result cannot tell "never saved" apart from a saved empty name.
        return settings.getString("username", "");
    }

    public static String getCachePassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        return settings.getString("password", "");
    }

    public static String getCacheUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        // Filled only by the four-argument saveCacheUserName.
        return settings.getString("userId", "");
    }

    public static String getCacheMobile(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        // Filled only by saveCacheUserMobile; it is cleared by clearCacheUserName with the account
        // keys.
        return settings.getString("mobile", "");
    }

    public static boolean saveCacheUserMobile(Context context, String mobile) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Only the mobile key changes; username, password and userId are untouched.
        editor.putString("mobile", mobile);
        return editor.commit();
    }

    public static boolean saveLoginStat(Context context, String stat, JSONObject json) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_LOGIN_STAT, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("stat", stat);
        // The JSON is stored as its text form; a null json throws NullPointerException before
        // commit, so neither key is written.
        editor.putString("json", json.toString());
        return editor.commit();
    }

    public static boolean saveLoginData(Context context, JSONObject json) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_DATE,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as text in LOGIN_DATA; a null json throws before anything is written.
        editor.putString("json", json.toString());
        return editor.commit();
    }

    /**
     * Wipes only LOGIN_DATA; the JSON saved by saveLoginStat stays.
     */
    public static void clearLoginData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_DATE,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean saveAutoStat(Context context, String stat) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_AUTO, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // The status string is stored as given, with no check on its value.
        editor.putString("stat", stat);
        return editor.commit();
    }

    public static boolean savePwdStat(Context context, String stat) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_PWD, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "stat" in the PWD_STAT file, which is separate from the auto and login
        // "stat" keys.
        editor.putString("stat", stat);
        return editor.commit();
    }

    public static void clearPWDData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_PWD, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static String getPWDStat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_PWD, Context.MODE_APPEND);
        return settings.getString("stat", "");
    }

    public static String getAutoStat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_AUTO, Context.MODE_APPEND);
        return settings.getString("stat", "");
    }

    /**
     * Reads the status written by saveLoginStat.
     */
    public static String getloginStat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_LOGIN_STAT, Context.MODE_APPEND);
        return settings.getString("stat", "");
    }

    /**
     * Returns the JSON saved with the status by saveLoginStat, not the one from saveLoginData.
     */
    public static String getloginJson(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_LOGIN_STAT, Context.MODE_APPEND);
        return settings.getString("json", "");
    }

    /**
     * Returns the text written by saveLoginData, or an empty string after clearLoginData.
     */
    public static String getloginJsonData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_DATE,
                Context.MODE_APPEND);
        return settings.getString("json", "");
    }

    /**
     * Removes both the status and its JSON, since they share this file.
     */
    public static void clearLoginStat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_LOGIN_STAT, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean saveUserToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_TOKEN, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Replaces any earlier token; only one is kept.
        editor.putString("token", token);
        return editor.commit();
    }

    public static String getUserToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_TOKEN, Context.MODE_APPEND);
        return settings.getString("token", "");
    }

    /**
     * After this, getUserToken returns an empty string.
     */
    public static void clearUserToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCES_TOKEN, Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean saveMsgState(Context context,boolean msgState){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_MSG_STATE,Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as a real boolean, not a string like the other status values.
        editor.putBoolean("msgState",msgState);
        return editor.commit();
    }

    public static boolean getMsgState(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_MSG_STATE,Context.MODE_APPEND);
        // Returns false when the flag was never saved or the file was cleared.
        return sp.getBoolean("msgState",false);
    }
}
