/*
 * Setter-only body naming a doctor in one department, with the department name sent beside its id.
 */
package com.peldevia.android.base.model.request.message;

public class CollectDoctorRequest {
	private Long doctorId;
	private Long deptId;
	private String deptName;

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
