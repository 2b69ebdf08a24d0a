// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng social SDK. The share service cannot be reached here, so every postShare fails with
 * SERVICE_UNREACHABLE.
 */
public class UMSocialService {
	/** Code postShare reports: the share service cannot be reached (not 200, not -101). */
	public static final int SERVICE_UNREACHABLE = 40000;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Adds the content for one platform. */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.add(content);
	}

	/** Shares to platform: calls onStart, then onComplete with SERVICE_UNREACHABLE, on the caller's thread. */
	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, SERVICE_UNREACHABLE, new SocializeEntity(descriptor));
	}
}
