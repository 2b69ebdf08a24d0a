/*
 * Screen base that sets up the shared image loader, builds a fling detector and plays the enter
 * transition in onCreate. Every touch passes through dispatchTouchEvent, where a right fling can
 * close the screen while isOpenGesture holds. finish() then plays the exit transition. animType
 * picks the transition pair. A subclass must call setDefaultAnimType before super.onCreate for the
 * enter transition to follow it; a later call affects only finish().
 */
package com.peldevia.android.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the app's screens: starts the image loader once, closes the screen on a swipe to the
 * right while isOpenGesture is true, and plays the enter/exit transition of its anim type.
 */
public class BaseActivity extends SherlockActivity {

	public enum EnterAnimType {
		main, push
	}

	/**
	 * Subclasses clear this so every touch reaches the views without passing the close gesture.
	 */
	protected boolean isOpenGesture = true;
	private EnterAnimType animType = EnterAnimType.push;
	/**
	 * Created in onCreate, so dispatchTouchEvent can use it only after that.
	 */
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader(this);
		gestureDetector = new GestureDetector(this, new CloseGestureListener());
		overrideTransition(true);
	}

	protected void setDefaultAnimType(EnterAnimType animType) {
		this.animType = animType;
	}

	/**
	 * Each touch goes to the detector first. When the closing fling is handled, true is returned
	 * and the views never see that event; every other event flows on as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isOpenGesture && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The transition is set right after super.finish() so that it applies to this closing.
	 */
	@Override
	public void finish() {
		super.finish();
		overrideTransition(false);
	}

	/**
	 * main fades both ways. push slides in from the left on enter and out to the right on exit.
	 */
	private void overrideTransition(boolean enter) {
		if (animType == EnterAnimType.main) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (enter) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Static and package-level so the fragment screen base can share it. The isInited check makes
	 * repeat calls from each screen do nothing.
	 */
	static void initImageLoader(android.content.Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * A fast, mostly horizontal swipe to the right closes the screen.
	 */
	private class CloseGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = Math.abs(e2.getY() - e1.getY());
			// Example: dx 250, dy 100, velocityX 800 px/s passes all three tests (250 > 200, 250 >
			// 2·100, 800 > 500), so the screen closes. With dy 130 the test 250 > 260 fails.
			if (dx > 200 && dx > 2 * dy && velocityX > 500) {
				finish();
				return true;
			}
			return false;
		}
	}
}
