package com.peldevia.android.base;

import android.support.v4.app.Fragment;

import com.peldevia.android.base.load.PostEventAction;

import de.greenrobot.event.EventBus;

/**
 * A fragment that receives the bus events itself while it is in front.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	public void onEvent(PostEventAction action) {
	}
}
