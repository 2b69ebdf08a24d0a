package com.peldevia.android.base;

import com.peldevia.android.base.load.PostEventAction;
import com.peldevia.android.base.load.PostEventTypeEnum;

import de.greenrobot.event.EventBus;

/**
 * A screen that receives the bus events (request results and local events) while it is in
 * front, so a screen in the back stack does not act on another screen's events.
 */
public class MessageEventDispatchActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	public void onEvent(PostEventAction action) {
	}

	/**
	 * True for a success event that carries data; the result code is left to the screen.
	 */
	protected boolean resultIsSuccess(PostEventAction action) {
		return action.getEventType() == PostEventTypeEnum.success.ordinal() && action.getEventData() != null;
	}
}
