/*
 * Describes the department endpoints, each constant holding a version, suffix, HTTP verb and token
 * flag; none of them is flagged as needing a token. toString concatenates the three strings, so
 * listByHospitalId gives "v1/dept/by_hospital".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum DeptAction implements ActionEnum {

	listByHospitalId("v1", "/by_hospital", HttpMethod.POST,false),
	findById("v1", "findById", HttpMethod.GET,false),
    sonlistByHospitalId("v1", "/son_list_by_hospital", HttpMethod.POST,false),
	;

	/**
	 * Shared prefix that toString inserts between version and suffix for every constant.
	 */
	private static final String TAG = "/dept";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private DeptAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
