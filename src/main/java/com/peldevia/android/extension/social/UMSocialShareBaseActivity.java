/*
 * Base activity that builds a social share controller when created, registers sign-on handlers for
 * Sina and QZone on it, and lets subclasses fill in what WeChat, WeChat Moments and Sina share. It
 * also hands activity results to the sign-on handler matching the request code. mController only
 * exists after onCreate, so initSharetext and onActivityResult rely on the activity having been
 * created first.
 */
package com.peldevia.android.extension.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

public class UMSocialShareBaseActivity extends Activity {
	/**
	 * Set in onCreate and shared with subclasses; it is null before super.onCreate has run.
	 */
	protected UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// Handlers are registered right after the controller exists, so onActivityResult can look
		// them up by request code.
		configSSO();
	}

	/**
	 * WeChat and WeChat Moments get shareText and the title. Sina gets shareTextWa
	 * and no title. All three use the same bitmap. appId and targetUrl are used only by the two
	 * WeChat platforms.
	 */
	protected void initSharetext(String targetUrl, String title, String shareText, String shareTextWa, Bitmap shareImage,
			String appId) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		weixinContent.setTitle(title);
		// Each platform gets its own UMImage built from the same bitmap.
		weixinContent.setShareImage(new UMImage(this, shareImage));
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareText);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(this, shareImage));
		mController.setShareMedia(circleMedia);
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareTextWa);
		sinaShareContent.setShareImage(new UMImage(this, shareImage));
		mController.setShareMedia(sinaShareContent);

		// After the per-platform content is set, both WeChat platforms are registered with appId
		// and targetUrl, and the title is set again in their config.
		mController.getConfig().supportWXPlatform(this, appId, targetUrl).setWXTitle(title);
		mController.getConfig().supportWXCirclePlatform(this, appId, targetUrl).setCircleTitle(title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns the handler that was registered for this request code; for any other request the
		// result is null and nothing more is done here.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 配置分享平台参数</br>
	 */
	private void configSSO() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
	}

}
