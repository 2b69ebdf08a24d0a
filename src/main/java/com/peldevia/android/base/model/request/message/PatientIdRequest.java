/*
 * Setter-only holder of one patient id, passed on whole.
 */
package com.peldevia.android.base.model.request.message;

public class PatientIdRequest {
	private Long patientId;

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}
}
