/*
 * Setter-only patient id plus hospital id, with the hospital id held as text rather than a Long.
 */
package com.peldevia.android.base.model.request.message;

public class ListMedicalCardRequest {
	private Long patientId;
	private String hospitalId;

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
}
