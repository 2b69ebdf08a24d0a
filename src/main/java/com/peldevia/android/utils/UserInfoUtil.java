/*
 * Stores one string in a named file in the app's private files directory and reads back its first
 * line. The Activity variant of getUserToken sends the user to a login screen when that value is
 * missing or empty. It does this by finishing the current activity and starting the given login
 * activity class, and in that case it returns null.
 */
package com.peldevia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class UserInfoUtil {

	/**
	 * 在本地存储较小的用户信息，获取用户信息，如果存储用户信息文件不存在，跳转到登录界面，获取新的用户信息
	 * 
	 * @return 如果存在这返回用户信息，如果不存在返回为null
	 */
	public static <T> String getUserToken(Activity activity, String fileName,Class<T> loginActivityClass) {
		// Calls the Context overload, since an Activity is a Context.
		String uid = getUserToken(activity, fileName);
		// Covers both null (no file, unreadable file or empty file) and an empty first line.
		if (TextUtils.isEmpty(uid)) {
			showLoginActivity(activity,loginActivityClass);
		}else{
			return uid;
		}
		 return null;
	}
	
	public static <T> void showLoginActivity(Activity activity, Class<T> loginActivityClass){
		// The current activity is finished before the login screen is started, so it stays
		// finished even if starting fails.
		activity.finish();
		try {
			// Creates an instance only to get its class, which is loginActivityClass itself;
			// without an accessible no-arg constructor the exception is printed and no activity
			// starts.
			T loginActivity = loginActivityClass.newInstance();
			activity.startActivity(new Intent(activity, loginActivity.getClass()));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户信息到文件中，用户信息比较少时保存用户信息
	 */
	public static boolean saveUserToken(Context context, String content, String fileName) {
		boolean isSuccess = false;
		File file = null;
		try {
			file = new File(context.getFilesDir(), fileName);
			Log.i("FileUtil", file.getAbsolutePath());
			// Opening the stream truncates any existing file, so the earlier content is replaced
			// rather than appended to.
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(content.getBytes());
			outputStream.close();
			// Set only after write and close succeed; any exception, including one from null
			// content, leaves false.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 读取用户信息
	 */
	public static String getUserToken(Context context, String fileName) {
		String uid = null;
		File file = new File(context.getFilesDir(), fileName);
		try {
			// A missing file skips reading and returns null.
			if (file.exists()) {
				FileInputStream stream = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
				// Only the first line is returned; text after a newline is ignored, and an
				// existing empty file gives null.
				uid = reader.readLine();
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;

	}
}
