/*
 * Wraps an already-built View as a list item whose clickability can be switched on and off.
 */
package com.peldevia.android.ui.model;

import android.view.View;

public class ViewItem implements IListItem {
	private View mView;
	/**
	 * New items start clickable until setClickable(false) is called.
	 */
	private boolean mClickable = true;

	public ViewItem(View view) {
		this.mView = view;
	}

	public View getView() {
		return mView;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;

	}

}
