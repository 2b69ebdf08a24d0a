/*
 * Holds one endpoint, a GET needing no token; its empty suffix makes toString return only version
 * and prefix, "v1/get_outer_login".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum OuterLoginAction implements ActionEnum{

	getOuterLoginInfo("v1", "",HttpMethod.GET,false),

	;

	/**
	 * For this enum the whole path after the version lives in this prefix, since the only suffix
	 * is empty.
	 */
	private static final String TAG = "/get_outer_login";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private OuterLoginAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
