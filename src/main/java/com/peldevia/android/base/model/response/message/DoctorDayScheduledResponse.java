/*
 * Read-only state of one day: its date text, a stop flag and ableNum. Both primitives read false
 * and 0 when unfilled, so an unfilled ableNum reads as full.
 */
package com.peldevia.android.base.model.response.message;

/**
 * ableNum: 0 full, -1 unlimited.
 */
public class DoctorDayScheduledResponse {
	private String day;
	private boolean stop;
	private int ableNum;

	public String getDay() {
		return day;
	}

	public boolean isStop() {
		return stop;
	}

	public int getAbleNum() {
		return ableNum;
	}
}
