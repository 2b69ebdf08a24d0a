// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK: gives the share service.
 */
public class UMServiceFactory {

	/** A new service for this descriptor. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
