/*
 * Read-only time slot: display text, a num count, a primitive scheduleId that is 0 if unfilled,
 * and a boxed money that may be null.
 */
package com.peldevia.android.base.model.response.message;

public class DoctorPartTimeScheduled {
	private String showTime;
	private int num;
	private long scheduleId;
	private Double money;

	public String getShowTime() {
		return showTime;
	}

	public int getNum() {
		return num;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public Double getMoney() {
		return money;
	}
}
