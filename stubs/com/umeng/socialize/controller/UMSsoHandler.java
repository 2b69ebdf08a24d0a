// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.controller;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK: a platform sign-in handler, found by the request code of its sign-in screen.
 * No sign-in flow runs here, so results are ignored.
 */
public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Takes the sign-in screen's result; no-op here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
