/*
 * Setter-only doctor and department ids plus opcDay, a day given as text; unset fields stay null.
 */
package com.peldevia.android.base.model.request.message;

public class ListDoctorTimeScheduledRequest {
	private Long deptId;
	private Long doctorId;
	private String opcDay;

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public void setOpcDay(String opcDay) {
		this.opcDay = opcDay;
	}
}
