/*
 * Two read-only arrays of DoctorPartTimeScheduled slots, am and pm; either may be null when
 * unfilled.
 */
package com.peldevia.android.base.model.response.message;

public class DoctorTimeScheduledResponse {
	private DoctorPartTimeScheduled[] am;
	private DoctorPartTimeScheduled[] pm;

	public DoctorPartTimeScheduled[] getAm() {
		return am;
	}

	public DoctorPartTimeScheduled[] getPm() {
		return pm;
	}
}
