/*
 * A TextView that always reports itself focused, so a marquee text setting keeps scrolling even
 * when the view lacks real focus.
 */
package com.peldevia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomAlwayMarqueeTextView extends TextView {

	public CustomAlwayMarqueeTextView(Context context) {
		super(context);
	}

	public CustomAlwayMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAlwayMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns true whatever the actual focus is; the constructors only pass through, so the view
	 * can be built in code or inflated from XML.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
