/*
 * Paged request with a status filter. status is 0 unless set, so by default it asks for all.
 */
package com.peldevia.android.base.model.request.message;

/**
 * status: 0 all, 1 pending, 2 completed.
 */
public class ReservationRecordsByUserRequest extends AbstractPageRequest {
	private int status;

	public void setStatus(int status) {
		this.status = status;
	}
}
