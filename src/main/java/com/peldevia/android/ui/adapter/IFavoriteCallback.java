/*
 * Lets the host add or remove a favorite doctor, given the doctor id and row position.
 */
package com.peldevia.android.ui.adapter;

public interface IFavoriteCallback {
	public boolean addFavorite(Long doctorId, int position );
	public boolean deleteFavorite(Long doctorId, int position );
}
