/*
 * Region endpoint list. Each constant carries its version, path, HTTP method and token flag.
 * toString() joins the version, the /region prefix and the path, and LoadNetData appends the
 * result to the base URL, so that URL must end with a slash.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum RegionAction implements ActionEnum {

	/**
	 * The token flag is false, so LoadNetData sends no token header even when it is given one.
	 */
	findRegion("v1", "/find", HttpMethod.POST, false),
	;

	private static final String TAG = "/region";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private RegionAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
		// Example: findRegion gives v1/region/find.
		return version + TAG + value;
	}

}
