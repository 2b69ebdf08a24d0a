// Stand-in for the RetChat agent SDK's page tracking, written from this app's calls only (not the real SDK).
package com.zenvirix.chat.sdk.agent;

import android.app.Activity;

/**
 * Stand-in for the RetChat agent SDK's page tracking: only the call the app makes.
 */
public class RetChatAgent {

	/** Records a page view; no-op here (nothing the user sees). */
	public static void track(Activity activity) {
	}
}
