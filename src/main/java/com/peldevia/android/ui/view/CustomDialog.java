/*
 * A Dialog that, when created, places its window near the top of the screen, centers it
 * horizontally, and sizes it from the display metrics read through a WindowManager.
 */
package com.peldevia.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog {

	Context context;
	/**
	 * Used only to read the display size in onCreate, so neither constructor may leave it null.
	 */
	WindowManager windowManager;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public CustomDialog(Context context, int theme, WindowManager windowManager) {
		super(context, theme);
		this.context = context;
		this.windowManager = windowManager;
	}

	/**
	 * onCreate needs windowManager: the three-argument constructor takes it, the one-argument
	 * constructor takes the context's.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		Window win = super.getWindow();
		WindowManager.LayoutParams wl = win.getAttributes();
		win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		wl.x = 0;
		// Offset from the top edge is 30% of the screen height; on a 1920-pixel-tall display that
		// is (int)(576.0) = 576 pixels down.
		wl.y = (int) (height * 0.30);

		// Width is 95% of the screen width, truncated; a 1080-pixel-wide screen gives 1026.
		win.getAttributes().width = (int) (width * 0.95);

	}

}
