/*
 * Read-only ids from saving a patient. Both are text, unlike the Long ids in Patient.
 */
package com.peldevia.android.base.model.response.message;

public class PatientSaveResponse {
	private String patientId;
	private String medicalCardId;

	public String getPatientId() {
		return patientId;
	}

	public String getMedicalCardId() {
		return medicalCardId;
	}
}
