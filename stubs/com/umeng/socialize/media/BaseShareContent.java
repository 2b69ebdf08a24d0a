// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK: the content shared to one platform.
 */
public class BaseShareContent {
	public String shareContent;
	public String title;
	public UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
