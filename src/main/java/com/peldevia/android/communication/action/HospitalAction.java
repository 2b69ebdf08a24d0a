/*
 * Describes the hospital endpoints with a version, suffix, HTTP verb and token flag per constant,
 * none of them flagged as needing a token. toString concatenates version, prefix and suffix.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum HospitalAction implements ActionEnum {
	
	/**
	 * The empty suffix makes toString yield just "v1/hospitals", the version and the bare prefix.
	 */
	listAll("v1", "", HttpMethod.POST,false),
    findById("v1", "findById", HttpMethod.GET,false),
	;

	private static final String TAG = "/hospitals";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private HospitalAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
