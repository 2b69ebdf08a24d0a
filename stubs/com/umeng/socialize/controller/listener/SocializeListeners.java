// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng social SDK: share callbacks.
 */
public class SocializeListeners {

	/** Share progress: code 200 shared, -101 no permission, other failed. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}
}
