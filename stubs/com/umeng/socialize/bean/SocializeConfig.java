// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK: a service's platform settings (sign-in handlers and WeChat titles).
 */
public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	/** Registers a sign-in handler under its request code. */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler registered for requestCode, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** Enables WeChat friend sharing. */
	public WXPlatform supportWXPlatform(Context context, String appId, String targetUrl) {
		return new WXPlatform(appId, targetUrl);
	}

	/** Enables WeChat Moments sharing. */
	public WXCirclePlatform supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		return new WXCirclePlatform(appId, targetUrl);
	}

	/** WeChat friend settings. */
	public static class WXPlatform {
		public final String appId;
		public final String targetUrl;
		public String title;

		WXPlatform(String appId, String targetUrl) {
			this.appId = appId;
			this.targetUrl = targetUrl;
		}

		public void setWXTitle(String title) {
			this.title = title;
		}
	}

	/** WeChat Moments settings. */
	public static class WXCirclePlatform {
		public final String appId;
		public final String targetUrl;
		public String title;

		WXCirclePlatform(String appId, String targetUrl) {
			this.appId = appId;
			this.targetUrl = targetUrl;
		}

		public void setCircleTitle(String title) {
			this.title = title;
		}
	}
}
