// Stand-in for the Umeng update SDK, written from this app's calls only (not the real SDK).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for the Umeng update SDK. A check compares the app's versionCode with the latest
 * version in the file stubs/update.properties (read from the working directory); no server is
 * asked. The result reaches the listener later on the main thread (posted to a main-looper
 * Handler), as a network answer would.
 */
public class UmengUpdateAgent {
	/** The setting file, relative to the working directory. */
	static final String SETTING_FILE = "stubs/update.properties";

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks for an update; with no listener and auto popup on, shows the dialog when there is one. */
	public static void update(Context context) {
		check(context);
	}

	/** Checks for an update now; same answer as update here. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	/** Shows the newer version and its notes. The download itself is out of scope. */
	public static void showUpdateDialog(Context context, UpdateResponse info) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + info.version)
				.setMessage(info.updateLog)
				.setPositiveButton("确定", null)
				.show();
	}

	private static void check(final Context context) {
		final UmengUpdateListener target = listener;
		final boolean popup = autoPopup;
		UpdateResponse info = null;
		int status;
		try {
			Properties setting = new Properties();
			Reader in = new InputStreamReader(new FileInputStream(SETTING_FILE), "UTF-8");
			try {
				setting.load(in);
			} finally {
				in.close();
			}
			int latest = Integer.parseInt(setting.getProperty("latestVersionCode").trim());
			int current = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			if (latest > current) {
				status = 0;
				info = new UpdateResponse(setting.getProperty("versionName"), setting.getProperty("updateLog"));
			} else {
				status = 1;
			}
		} catch (Exception e) {
			// No readable setting: answered as a time-out.
			status = 3;
		}
		final int result = status;
		final UpdateResponse response = info;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onUpdateReturned(result, response);
				} else if (popup && result == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}
}
