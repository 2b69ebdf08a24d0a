// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK: Sina Weibo sign-in handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
	/** Request code of the Sina sign-in screen. */
	public static final int REQUEST_CODE = 5001;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
