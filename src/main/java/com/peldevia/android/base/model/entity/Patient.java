/*
 * Patient record that the app both reads and builds. Most fields have a getter and a setter, so
 * callers can fill one and place it in PatientRequest.
 */
package com.peldevia.android.base.model.entity;

/**
 * sex is "MAN" or "WOMAN"; isGuardian is 0 for an adult, 1 for a child.
 */
public class Patient {
	private Long patientId;
	private String fullName;
	private String mobile;
	/**
	 * Write-only here: callers can set it, but nothing in this class returns it.
	 */
	private String tel;
	private String issueNumber;
	/**
	 * Write-only like tel: it has a setter and no getter.
	 */
	private String issueType;
	private String address;
	private String birthday;
	/**
	 * Uses MAN or WOMAN, not the M and F codes of Gender, so Gender.toString() does not fit this
	 * field.
	 */
	private String sex;
	/**
	 * Primitive with no setter, so it reads 0, the adult value, until something fills it.
	 */
	private int isGuardian;
	/**
	 * idCardNo and guardianName have getters only, so callers cannot set them on this object.
	 */
	private String idCardNo;
	private String guardianName;
	/**
	 * guardianMobile is the reverse: it has a setter but no getter.
	 */
	private String guardianMobile;

	public Long getPatientId() {
		return patientId;
	}

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getIsGuardian() {
		return isGuardian;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getGuardianName() {
		return guardianName;
	}

	public void setGuardianMobile(String guardianMobile) {
		this.guardianMobile = guardianMobile;
	}
}
