/*
 * Lists the user endpoints the client calls. Each constant's toString() gives its request path,
 * and the constant also carries its HTTP method and whether the user's token must go with it.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum UserAction implements ActionEnum {

	login("v1", "/login", HttpMethod.POST, false),
	register("v1", "/register", HttpMethod.POST, false),
	/**
	 * The constants marked true send the token, so they need a logged-in user; login and register
	 * go without one.
	 */
	multiple("v1", "/multiple", HttpMethod.GET, true),
	update("v1", "/update", HttpMethod.POST, true),
	;

	private static final String TAG = "/user";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private UserAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
		// Joins the version, "/user" and the constant's value, so login gives "v1/user/login", the
		// path the tests post to.
		return version + TAG + value;
	}

}
