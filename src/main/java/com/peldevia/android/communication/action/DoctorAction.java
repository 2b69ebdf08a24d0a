/*
 * Describes the doctor endpoints, all sent with POST and none flagged as needing a token. Each
 * constant pairs a version with a suffix, and toString appends the suffix after the "/doctor"
 * prefix, giving "v1/doctor/find_detail" for findDetail.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum DoctorAction implements ActionEnum {

	/**
	 * Suffixes begin with a slash because toString inserts no separator of its own.
	 */
	listByDeptId("v1", "/by_dept", HttpMethod.POST, false),
	findById("v1", "/find", HttpMethod.POST, false),
	findDetail("v1", "/find_detail", HttpMethod.POST,false),
	;

	private static final String TAG = "/doctor";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private DoctorAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
