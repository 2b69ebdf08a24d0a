/*
 * Paged request from AbstractPageRequest, narrowed to one department id.
 */
package com.peldevia.android.base.model.request.message;

public class DoctorDayScheduledByDeptRequest extends AbstractPageRequest {
	private Long deptId;

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}
