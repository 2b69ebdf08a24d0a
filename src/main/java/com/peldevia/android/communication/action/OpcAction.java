/*
 * Describes the endpoints under the "/opc" prefix. Every constant uses POST, version "v1" and no
 * token. Each stores a version, suffix, verb and token flag, and toString concatenates version,
 * prefix and suffix, so findByDoctorId yields "v1/opc/by_doctor".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum OpcAction implements ActionEnum{

	/**
	 * Only the suffix, not the constant name, reaches toString, so a constant can be renamed
	 * without changing its string, while any code that refers to the name must follow the rename.
	 */
	listDoctorPageByDept("v1", "/list_doctor_page_by_dept",HttpMethod.POST,false),
	findByDoctorId("v1", "/by_doctor",HttpMethod.POST,false),
	findDoctorByName("v1", "/page_doctor_name", HttpMethod.POST,false),
	isPrePayPlan("v1","/prepay",HttpMethod.POST,false),
	listDocotrAPScheduledPageByDept("v1","/list_doctor_ap_scheduled_page_by_dept",HttpMethod.POST,false),
	listDocotrScheduledPageByDept("v1", "/list_doctor_scheduled_page_by_dept",HttpMethod.POST,false),
	listDocotrTimeScheduled("v1","/list_doctor_time_scheduled",HttpMethod.POST,false),
	listDoctorDayScheduledByDept("v1","/list_doctor_day_scheduled_by_dept",HttpMethod.POST,false),
	listDoctorDayScheduled("v1","/list_doctor_day_scheduled",HttpMethod.POST,false),
	byDaysScheduleDoctor("v1", "/by_days_schedule_doctor",HttpMethod.POST,false),

	;

	private static final String TAG = "/opc";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private OpcAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
		this.version = version;
		this.value = value;
		this.httpMethod = httpMethod;
		this.isTokenRequest = isTokenRequest;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	@Override
	public boolean isTokenRequest() {
		return isTokenRequest;
	}
	@Override
	public String toString(){
		return version + TAG + value;
	}
}
