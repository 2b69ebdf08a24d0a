/*
 * Setter-only envelope for patient actions that holds two Patient slots, entity and patient, so
 * one class fits each action's shape. Callers fill only the slot and the extras their action uses.
 */
package com.peldevia.android.base.model.request.message;

import com.peldevia.android.base.model.entity.MedicalCard;
import com.peldevia.android.base.model.entity.Patient;

/**
 * Every patient action sends this; multiple_create uses patient, the others entity.
 */
public class PatientRequest {
	private Patient entity;
	private Patient patient;
	private String password;
	/**
	 * Primitive, so it is 0 unless set, which Patient's comment gives as the adult value.
	 */
	private int isGuardian;
	private MedicalCard medicalCard;
	/**
	 * fullName, idCardNo and mobile share names with Patient fields but sit at the top level,
	 * apart from entity and patient.
	 */
	private String fullName;
	private String idCardNo;
	private String mobile;

	public void setEntity(Patient entity) {
		this.entity = entity;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIsGuardian(int isGuardian) {
		this.isGuardian = isGuardian;
	}

	public void setMedicalCard(MedicalCard medicalCard) {
		this.medicalCard = medicalCard;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
