/*
 * Setter-only body with the same three fields as CollectDoctorRequest: doctor id, department id
 * and department name.
 */
package com.peldevia.android.base.model.request.message;

public class NoticeSaveRequest {
	private Long deptId;
	private Long doctorId;
	private String deptName;

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
