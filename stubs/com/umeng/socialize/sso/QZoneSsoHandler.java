// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK: QZone sign-in handler.
 */
public class QZoneSsoHandler extends UMSsoHandler {
	/** Request code of the QZone sign-in screen. */
	public static final int REQUEST_CODE = 5002;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}
}
