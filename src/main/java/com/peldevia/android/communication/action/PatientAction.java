/*
 * Describes the patient endpoints; every constant is a POST flagged as needing a token, and each
 * stores a version, suffix, verb and token flag. toString joins version, "/patients" and the
 * suffix, so save yields "v1/patients/multiple_create" while create yields "v1/patients/create".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum PatientAction implements ActionEnum {

	/**
	 * Constant names do not match suffixes here: save maps to the multiple_create suffix, not to
	 * the create one.
	 */
	save("v1", "/multiple_create", HttpMethod.POST, true),
	update("v1", "/update", HttpMethod.POST, true),
	findById("v1", "/find", HttpMethod.POST, true),
	listByUser("v1", "/by_user", HttpMethod.POST, true),
	remove("v1", "/delete", HttpMethod.POST, true),
	create("v1", "/create", HttpMethod.POST, true),
	;

	private static final String TAG = "/patients";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private PatientAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
		this.version = version;
		this.value = value;
		this.httpMethod = httpMethod;
		this.isTokenRequest = isTokenRequest;
	}

	@Override
	public String toString(){
		return version + TAG + value;
	}
	@Override
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	@Override
	public boolean isTokenRequest() {
		return isTokenRequest;
	}

}
