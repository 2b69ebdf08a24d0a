/*
 * Shows or hides a view by animating its height. Each frame writes layoutParams.height and
 * requests a layout, and the last frame hands the height back to the view's own content.
 */
package com.peldevia.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Type 0 shows the target and grows it from 0 to its measured height; type 1 shrinks it to 0
 * and then sets it GONE. At the end the height goes back to wrap_content.
 */
public class ExpandCollapseAnimation extends Animation {

	private final View target;
	private final int type;
	private final int fullHeight;

	public ExpandCollapseAnimation(View target, int type) {
		this.target = target;
		this.type = type;
		if (type == 0) {
			// The view is measured against the parent's current width, so wrapped content gets the
			// height it will have there. With no parent, or a parent not yet laid out (width 0),
			// the width is left unspecified instead.
			View parent = (View) target.getParent();
			int width = parent != null ? parent.getWidth() : 0;
			target.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			fullHeight = target.getMeasuredHeight();
			// The height is set to 0 before the view becomes visible, so it is not laid out at
			// full height before the first frame.
			target.getLayoutParams().height = 0;
			target.setVisibility(View.VISIBLE);
		} else {
			// Collapsing starts from the height the view has on screen now; a view that has not
			// been laid out gives 0.
			fullHeight = target.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = target.getLayoutParams();
		if (interpolatedTime >= 1f) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (type == 1) {
				target.setVisibility(View.GONE);
			}
		} else {
			float part = type == 0 ? interpolatedTime : 1f - interpolatedTime;
			// For fullHeight 200 at interpolatedTime 0.25, expanding gives 50 and collapsing gives
			// 150.
			params.height = (int) (fullHeight * part);
		}
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
