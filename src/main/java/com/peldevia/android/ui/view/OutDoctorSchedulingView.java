/*
 * A GridView that measures to its full content height in the same way as InnerExpandableListView,
 * so every cell shows when it sits inside a scrolling parent.
 */
package com.peldevia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class OutDoctorSchedulingView extends GridView {

	public OutDoctorSchedulingView(Context context) {
		super(context);
	}

	public OutDoctorSchedulingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height spec is replaced; the width spec passes through unchanged from the
		// parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
