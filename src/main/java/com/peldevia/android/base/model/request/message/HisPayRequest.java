package com.peldevia.android.base.model.request.message;

public class HisPayRequest {

	/**
	 * hospitalId is a long here, while MedicalCard keeps hospitalId as a String.
	 */
	private long hospitalId;
	
	private String medicalCardNo;
	
	private String hisPatientId;
	
	private String clinicTranLine;
	
	/**
	 * amount uses Java double formatting in toString, so 12.5 prints as 12.5 and 10 prints as
	 * 10.0.
	 */
	private double amount;

	/**
	 * @return the hospitalId
	 * @see HisPayRequest#hospitalId
	 */
	public long getHospitalId() {
		return hospitalId;
	}

	/**
	 * @param hospitalId the hospitalId to set
	 * @see HisPayRequest#hospitalId
	 */
	public void setHospitalId(long hospitalId) {
		this.hospitalId = hospitalId;
	}

	/**
	 * @return the medicalCardNo
	 * @see HisPayRequest#medicalCardNo
	 */
	public String getMedicalCardNo() {
		return medicalCardNo;
	}

	/**
	 * @param medicalCardNo the medicalCardNo to set
	 * @see HisPayRequest#medicalCardNo
	 */
	public void setMedicalCardNo(String medicalCardNo) {
		this.medicalCardNo = medicalCardNo;
	}

	/**
	 * @return the hisPatientId
	 * @see HisPayRequest#hisPatientId
	 */
	public String getHisPatientId() {
		return hisPatientId;
	}

	/**
	 * @param hisPatientId the hisPatientId to set
	 * @see HisPayRequest#hisPatientId
	 */
	public void setHisPatientId(String hisPatientId) {
		this.hisPatientId = hisPatientId;
	}

	/**
	 * @return the clinicTranLine
	 * @see HisPayRequest#clinicTranLine
	 */
	public String getClinicTranLine() {
		return clinicTranLine;
	}

	/**
	 * @param clinicTranLine the clinicTranLine to set
	 * @see HisPayRequest#clinicTranLine
	 */
	public void setClinicTranLine(String clinicTranLine) {
		this.clinicTranLine = clinicTranLine;
	}

	/**
	 * @return the amount
	 * @see HisPayRequest#amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 * @see HisPayRequest#amount
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		// The output starts with a space, and the label join leaves two spaces, as in "
		// HisPayRequest:  hospitalId: 3 medicalCardNo: null ...". Null strings print as null.
		return " HisPayRequest: "
				+ " hospitalId: " + hospitalId
				+ " medicalCardNo: " + medicalCardNo
				+ " hisPatientId: " + hisPatientId
				+ " clinicTranLine: " + clinicTranLine
				+ " amount: " + amount;
	}
}
