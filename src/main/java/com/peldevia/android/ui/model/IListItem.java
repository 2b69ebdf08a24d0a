/*
 * Lets a list item report whether it responds to clicks and change that setting.
 */
package com.peldevia.android.ui.model;

public interface IListItem {
	public boolean isClickable();

	public void setClickable(boolean clickable);
}
