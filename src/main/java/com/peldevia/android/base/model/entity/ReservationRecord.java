/*
 * Read-only record of one reservation, except for status and failReason, which have setters so
 * that a screen can change them on its local copy.
 */
package com.peldevia.android.base.model.entity;

/**
 * planStart is in epoch milliseconds; opcFee is in hundredths (fen).
 */
public class ReservationRecord {
	private String orderId;
	private Long doctorId;
	private String status;
	private String failReason;
	private String fullName;
	private String doctorName;
	private String opcDate;
	/**
	 * Primitive, so it reads 0, the epoch itself, when nothing fills it.
	 */
	private long planStart;
	private String num;
	private String opcTime;
	private String hospitalName;
	private String deptName;
	private String issueNumber;
	private String medicalNumber;
	/**
	 * Boxed, so it may be null. Example: 1500 hundredths is 15.00.
	 */
	private Double opcFee;
	/**
	 * The field is named getOrderAddress, so its getter is getGetOrderAddress.
	 */
	private String getOrderAddress;

	public String getOrderId() {
		return orderId;
	}

	public Long getDoctorId() {
		return doctorId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getFullName() {
		return fullName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getOpcDate() {
		return opcDate;
	}

	public long getPlanStart() {
		return planStart;
	}

	public String getNum() {
		return num;
	}

	public String getOpcTime() {
		return opcTime;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public String getMedicalNumber() {
		return medicalNumber;
	}

	public Double getOpcFee() {
		return opcFee;
	}

	public String getGetOrderAddress() {
		return getOrderAddress;
	}
}
