// Stand-in for the Umeng analytics SDK, written from this app's calls only (not the real SDK).
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK: only the call the app makes. Events are not sent anywhere.
 */
public class MobclickAgent {

	/** Counts an event; no-op here (nothing the user sees). */
	public static void onEvent(Context context, String eventId) {
	}
}
