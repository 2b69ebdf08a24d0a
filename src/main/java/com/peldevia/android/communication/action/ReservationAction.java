/*
 * Reservation endpoint list built the same way as RegionAction. toString() yields the path that
 * LoadNetData appends to the base URL, and getHttpMethod and isTokenRequest decide how it sends
 * the request.
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum ReservationAction implements ActionEnum {

	/**
	 * All four constants are POST and need a token, so LoadNetData adds the token header whenever
	 * a token is given.
	 */
	booking("v1", "/booking", HttpMethod.POST, true),
	findPage("v1", "/find_page", HttpMethod.POST, true),
	detail("v1", "/detail", HttpMethod.POST, true),
	cancelById("v1", "/cancel", HttpMethod.POST, true),
	;

	private static final String TAG = "/reservation";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private ReservationAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
		// Example: cancelById gives v1/reservation/cancel. Constant names and paths differ, so
		// look up the path here rather than guessing it from the name.
		return version + TAG + value;
	}

}
