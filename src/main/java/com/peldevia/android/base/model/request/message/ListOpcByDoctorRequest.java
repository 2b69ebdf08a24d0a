/*
 * Query for one doctor's schedule made of doctorId, a startDate string and showDay. All three are
 * boxed, so unset fields stay null, and the final accessors cannot be overridden.
 */
package com.peldevia.android.base.model.request.message;

public class ListOpcByDoctorRequest {

	private Long doctorId;

	private String startDate;

	// 用户右滑 控制显示的天数
	private Integer showDay;


	public final Long getDoctorId() {
		return doctorId;
	}

	public final void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public final Integer getShowDay() {
		return showDay;
	}

	public final void setShowDay(Integer showDay) {
		this.showDay = showDay;
	}

}
