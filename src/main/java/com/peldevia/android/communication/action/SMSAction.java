/*
 * Text-message endpoint list built the same way as RegionAction. Each constant's toString() is the
 * path that LoadNetData appends to the base URL.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum SMSAction implements ActionEnum {

	/**
	 * The token flag is false, so the request carries no token header.
	 */
	sendCode("v1", "/send_code", HttpMethod.POST, false),
	;

	private static final String TAG = "/sms";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private SMSAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
		// Example: sendCode gives v1/sms/send_code.
		return version + TAG + value;
	}

}
