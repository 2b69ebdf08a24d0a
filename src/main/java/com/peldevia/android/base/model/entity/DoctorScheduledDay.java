/*
 * Mutable holder for one date string; a null or malformed day is not checked here.
 */
package com.peldevia.android.base.model.entity;

/**
 * One scheduled day, yyyy-MM-dd.
 */
public class DoctorScheduledDay {
	private String day;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
