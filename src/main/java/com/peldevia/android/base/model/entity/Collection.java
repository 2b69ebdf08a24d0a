/*
 * Read-only record of a collected doctor, with the ids and display names of its hospital and
 * department. It has no setters, so its values come only from whatever fills its private fields.
 */
package com.peldevia.android.base.model.entity;

/**
 * A doctor the user has collected.
 */
public class Collection {
	private Long doctorId;
	private Long hospitalId;
	private Long deptId;
	private String doctorName;
	private String title;
	private String deptName;
	private String hospitalName;
	private String imageUrl;

	public Long getDoctorId() {
		return doctorId;
	}

	public Long getHospitalId() {
		return hospitalId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getTitle() {
		return title;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
