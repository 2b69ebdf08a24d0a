/*
 * Setter-only doctor and department ids; both are boxed and stay null unless set.
 */
package com.peldevia.android.base.model.request.message;

public class ListDoctorDayScheduledRequest {
	private Long deptId;
	private Long doctorId;

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}
}
