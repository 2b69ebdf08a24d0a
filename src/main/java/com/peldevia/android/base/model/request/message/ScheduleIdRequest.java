/*
 * Setter-only holder of one schedule id, passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class ScheduleIdRequest {
	private Long scheduleId;

	public void setScheduleId(Long scheduleId) {
		this.scheduleId = scheduleId;
	}
}
