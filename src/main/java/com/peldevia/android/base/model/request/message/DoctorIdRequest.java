/*
 * Setter-only holder of a single doctor id, passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class DoctorIdRequest {
	private Long doctorId;

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}
}
