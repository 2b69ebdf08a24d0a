/*
 * Holds a single notice endpoint, flagged as needing a token; toString concatenates version,
 * prefix and suffix into "v2/notice/save".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum NoticeAction implements ActionEnum{

	/**
	 * Uses version "v2", which toString places first, unlike the "v1" constants of the other
	 * action enums shown.
	 */
	save("v2", "/save",HttpMethod.POST,true),
	;

	private static final String TAG = "/notice";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private NoticeAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
