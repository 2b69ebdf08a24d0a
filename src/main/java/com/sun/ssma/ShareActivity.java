/*
 * Shares app content to WeChat moments, WeChat friends and Sina Weibo through the Umeng social
 * controller inherited from the base activity. onCreate sets the header and then calls
 * initShareContent, which loads the launcher icon and hands the link, titles, texts, image and
 * WeChat app id to initSharetext. Each share button logs a MobclickAgent event and calls
 * mController.postShare with a listener. That listener stays silent on code 200 and otherwise
 * shows a failure toast, adding a no-permission text for code -101.
 */
package com.sun.ssma;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirix.chat.sdk.agent.RetChatAgent;
import com.peldevia.android.extension.social.UMSocialShareBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.io.InputStream;

public class ShareActivity extends UMSocialShareBaseActivity {
	private TextView headerTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initViews();
		initShareContent();
	}
	/**
	 * agent application info
	 */
	public void onStart(){
	  	super.onStart();
	  	RetChatAgent.track(this);	  	
	}  	

	private void initViews(){
		headerTitle = (TextView)findViewById(R.id.tv_header_title);
		headerTitle.setText(R.string.share_title);
	}
	
	/**
	 * initial share content for all channels
	 */
	private void initShareContent()
	{   
	    // Reads the drawable's raw bytes and decodes them into a bitmap. The stream is closed
	    // right after decoding, and a failed close is ignored.
	    InputStream ins = getResources().openRawResource(R.drawable.ic_launcher);
	    BitmapDrawable bd = new BitmapDrawable(ins);
	    try {
	        ins.close();
	    } catch (IOException e) {
	    }
	    // Argument order is link, share title, share content, Weibo text, image and the WeChat app
	    // id from AppConfig.
	    super.initSharetext("http://www.share-site.example",  //share url  	
	            getString(R.string.wechat_share_title_text),  //share title
	            getString(R.string.wechat_share_content_text),//share content
	            getString(R.string.weibo_share_text),         //share content for weibo
	            bd.getBitmap(),                               //share image 
	            AppConfig.WECHAT_APP_ID);                     //wechat app id
	}

	public void shareToWxTimeLineClicked(View view){
		// Each channel records its own analytics event id before posting.
		MobclickAgent.onEvent(this, "fxpyq");
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {			
				// A code of 200 shows nothing. Any other code falls through to the failure toast.
				if (eCode == 200)
				{
				}
				else 
				{
					String eMsg = "";

					// Only -101 adds the no-permission text. For example, code 500 shows just the
					// share-failed text, since eMsg stays empty.
					if (eCode == -101){
						eMsg = ShareActivity.this.getResources().getString(
								R.string.no_permission_share_text);
					}
					Toast.makeText(
							ShareActivity.this,
							ShareActivity.this.getResources().getString(
									R.string.share_failed_text)
									+ eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});		
    }

	/**
	 * share to wechat friend clicked
	 * @param view
	 */
	public void shareToWxFriendClicked(View view){
		MobclickAgent.onEvent(this, "fxwx");
		// Same flow as the moments share, posting to SHARE_MEDIA.WEIXIN.
		mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {			
				if (eCode == 200)
				{
				}
				else 
				{
					String eMsg = "";

					if (eCode == -101){
						eMsg = ShareActivity.this.getResources().getString(
								R.string.no_permission_share_text);
					}
					Toast.makeText(
							ShareActivity.this,
							ShareActivity.this.getResources().getString(
									R.string.share_failed_text)
									+ eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});		
    }

	/**
	 * share to sina weibo clicked
	 * @param view
	 */
	public void shareToWeiboClicked(View view){
		MobclickAgent.onEvent(this, "fxwb");
		// Same flow again, posting to SHARE_MEDIA.SINA with the Weibo text set in
		// initShareContent.
		mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {			
				if (eCode == 200)
				{
				}
				else 
				{
					String eMsg = "";

					if (eCode == -101){
						eMsg = ShareActivity.this.getResources().getString(
								R.string.no_permission_share_text);
					}
					Toast.makeText(
							ShareActivity.this,
							ShareActivity.this.getResources().getString(
									R.string.share_failed_text)
									+ eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});		
    }

	/**
	 * back button clicked
	 * @param view caller view component
	 */
	public void headerBackIconClicked(View view){
		finish();
	}

}
