package com.peldevia.android.base.model.request.message;

public class MedicalCardIdRequest {

	/**
	 * A boxed Long, so it is null until set, unlike the primitive id in BookingPayRequest.
	 */
	private Long medicalCardId;

	/**
	 * @return the medicalCardId
	 */
	public Long getMedicalCardId() {
		return medicalCardId;
	}

	/**
	 * @param medicalCardId
	 *            the medicalCardId to set
	 */
	public void setMedicalCardId(Long medicalCardId) {
		this.medicalCardId = medicalCardId;
	}

}
