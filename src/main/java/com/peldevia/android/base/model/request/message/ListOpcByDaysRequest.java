/*
 * Setter-only query for one doctor in one department, with startDate as text and showDay as a
 * boxed Integer; all fields are null until set.
 */
package com.peldevia.android.base.model.request.message;

public class ListOpcByDaysRequest {
	private Long deptId;
	private Long doctorId;
	private String startDate;
	private Integer showDay;

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setShowDay(Integer showDay) {
		this.showDay = showDay;
	}
}
