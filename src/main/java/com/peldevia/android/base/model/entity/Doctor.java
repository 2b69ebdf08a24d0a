/*
 * Doctor profile read by screens. Because it is Serializable, it can be carried whole in an Intent
 * extra. It has only getters, so its values come from whatever fills the fields.
 */
package com.peldevia.android.base.model.entity;

import java.io.Serializable;

/**
 * Passed between screens as the "Doctor" extra. sex is "F" for women.
 */
public class Doctor implements Serializable {
	/**
	 * Fixed at 1 so a passed or stored instance still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private Long doctorId;
	private Long deptId;
	private Long hospitalId;
	private String doctorName;
	private String title;
	private String imageUrl;
	private String deptName;
	private String hospitalName;
	private String sex;
	private String opcAddress;
	private String desc;
	/**
	 * Primitive, so it reads false when nothing sets it; the Long fields above stay null instead.
	 */
	private boolean needMedicalCard;

	public Long getDoctorId() {
		return doctorId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public Long getHospitalId() {
		return hospitalId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getSex() {
		return sex;
	}

	public String getOpcAddress() {
		return opcAddress;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isNeedMedicalCard() {
		return needMedicalCard;
	}
}
