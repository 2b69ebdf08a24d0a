/*
 * Card record linking a patient id and a hospital id and name to a card number and a
 * MedicalCardType, with setters that store values unchecked.
 */
package com.peldevia.android.base.model.entity;

public class MedicalCard {
	public static final String TAG = "MedicalCard";

	/**
	 * Each constant carries a Chinese display label, and toString returns that label rather than
	 * the constant name. String concatenation therefore shows the label, while name() still gives,
	 * for example, SUNSHINE.
	 */
	public enum MedicalCardType {
		SUN309("康众卡"),SUNSHINE("阳光卡"),HOSPITAL("院内诊疗卡"),HEALTH("居民健康卡"),YIBAOKA("医保卡"),FSJMJKK("佛山居民健康卡"),SOCIALCARD("社保卡"),FSSCIALCARD("佛山社保卡");
		private String value;
		
		private MedicalCardType(String value) {
			this.value = value;
		}
		
		public String toString(){
			return this.value;
		}
	}

	public MedicalCardType getMedicalCardType() {
		return medicalCardType;
	}

	public void setMedicalCardType(MedicalCardType medicalCardType) {
		this.medicalCardType = medicalCardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public Long getMedicalCardId() {
		return medicalCardId;
	}

	public void setMedicalCardId(Long medicalCardId) {
		this.medicalCardId = medicalCardId;
	}

	public Long getPatientId() {
		return patientId;
	}

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	/**
	 * The fields are declared after the accessors. medicalCardId and patientId are boxed Long, so
	 * an unset value is null, and unboxing it into a long throws NullPointerException.
	 */
	private MedicalCardType medicalCardType;
	private String cardNumber;
	private Long medicalCardId;
	private Long patientId;

	private String hospitalId;
    private String hospitalName;

}
