package com.peldevia.android.base.model.request.message;

import java.io.Serializable;

public class BookingPayRequest implements Serializable {
	/**
	 * The fixed serialVersionUID keeps compatible serialized forms readable after edits. Change it
	 * only when older forms must be rejected.
	 */
	private static final long serialVersionUID = 772939031249490554L;
	public static final String TAG = "BookingPayRequest";

	/**
	 * The ids and payWay are primitives, so an unset value goes out as 0, not null.
	 */
	private long scheduleId;
	
	private String num;

	/**
	 * isGuardian is text, not a boolean, so it is passed on exactly as set.
	 */
	private String isGuardian;

	private long patientId;

	private long medicalCardId;

	private int payWay;

	/**
	 * @return the scheduleId
	 */
	public long getScheduleId() {
		return scheduleId;
	}

	/**
	 * @param scheduleId
	 *            the scheduleId to set
	 */
	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	/**
	 * @return the num
	 */
	public String getNum() {
		return num;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * @return the isGuardian
	 */
	public String getIsGuardian() {
		return isGuardian;
	}

	/**
	 * @param isGuardian
	 *            the isGuardian to set
	 */
	public void setIsGuardian(String isGuardian) {
		this.isGuardian = isGuardian;
	}

	/**
	 * @return the patientId
	 */
	public long getPatientId() {
		return patientId;
	}

	/**
	 * @param patientId
	 *            the patientId to set
	 */
	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	/**
	 * @return the medicalCardId
	 */
	public long getMedicalCardId() {
		return medicalCardId;
	}

	/**
	 * @param medicalCardId
	 *            the medicalCardId to set
	 */
	public void setMedicalCardId(long medicalCardId) {
		this.medicalCardId = medicalCardId;
	}

	/**
	 * @return the payWay
	 */
	public int getPayWay() {
		return payWay;
	}

	/**
	 * @param payWay
	 *            the payWay to set
	 */
	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

}
