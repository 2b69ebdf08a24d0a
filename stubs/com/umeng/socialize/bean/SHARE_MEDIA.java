// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the share platforms the app uses.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA
}
