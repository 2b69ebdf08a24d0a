/*
 * An ExpandableListView that measures tall enough to show every row, for use nested inside another
 * scrolling container where its own scrolling would be cut short.
 */
package com.peldevia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class InnerExpandableListView extends ExpandableListView {

	public InnerExpandableListView(Context context) {
		super(context);
	}

	public InnerExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large limit lets the list report its full content height; shifting
		// right by 2 keeps the size within the bits MeasureSpec leaves for size, since its top two
		// bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
