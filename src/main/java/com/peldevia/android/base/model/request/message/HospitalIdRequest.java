/*
 * Setter-only holder of one hospital id, passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class HospitalIdRequest {
	private Long hospitalId;

	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}
}
