/*
 * Setter-only booking body: patient and medical card ids, the chosen OpcSource held as entity, and
 * isGuardian as text rather than the int used in Patient and PatientRequest.
 */
package com.peldevia.android.base.model.request.message;

import com.peldevia.android.base.model.entity.OpcSource;

public class ReservationRequest {
	private Long patientId;
	private Long medicalCardId;
	private OpcSource entity;
	private String isGuardian;

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public void setMedicalCardId(Long medicalCardId) {
		this.medicalCardId = medicalCardId;
	}

	public void setEntity(OpcSource entity) {
		this.entity = entity;
	}

	public void setIsGuardian(String isGuardian) {
		this.isGuardian = isGuardian;
	}
}
