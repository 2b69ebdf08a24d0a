// Stand-in for the Getui push SDK, written from this app's calls only (not the real SDK).
package com.igexin.slavesdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK: there is no push service here, so initialising does nothing.
 */
public class MessageManager {
	private static final MessageManager INSTANCE = new MessageManager();

	/** The single manager. */
	public static MessageManager getInstance() {
		return INSTANCE;
	}

	/** Would start the push service; no-op here. */
	public void initialize(Context context) {
	}
}
