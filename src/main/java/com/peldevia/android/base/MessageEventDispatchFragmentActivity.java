/*
 * Fragment-hosting screen base that shares BaseActivity's image-loader setup but not its gestures
 * or transitions. It is on the event bus only between onResume and onPause, so events reach only
 * the screen in front.
 */
package com.peldevia.android.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;

import de.greenrobot.event.EventBus;

/**
 * MessageEventDispatchActivity for screens that hold fragments.
 */
public class MessageEventDispatchFragmentActivity extends SherlockFragmentActivity {

	protected boolean isOpenGesture = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.initImageLoader(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause so no event arrives while the screen is leaving the
		// front.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	public void onEvent(PostEventAction action) {
	}

	/**
	 * Compares ordinals because PostEventAction stores the type as an int. A success with null
	 * data counts as not successful.
	 */
	protected boolean resultIsSuccess(PostEventAction action) {
		return action.getEventType() == PostEventTypeEnum.success.ordinal() && action.getEventData() != null;
	}
}
