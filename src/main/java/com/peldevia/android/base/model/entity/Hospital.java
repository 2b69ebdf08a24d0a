/*
 * Read-only hospital entry with an id, a display name and a level text, and no setters.
 */
package com.peldevia.android.base.model.entity;

public class Hospital {
	private Long hospitalId;
	private String hospitalName;
	private String level;

	public Long getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getLevel() {
		return level;
	}
}
