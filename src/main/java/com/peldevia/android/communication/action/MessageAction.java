/*
 * Describes the message endpoints, every constant flagged as needing a token and each pairing a
 * version and suffix with an HTTP verb. toString concatenates them, so read yields
 * "v1/message/read".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum MessageAction implements ActionEnum{

	findByStatus("v1", "/by_status",HttpMethod.POST,true),
	/**
	 * The only constant in this enum that getHttpMethod reports as PUT; the rest use POST.
	 */
	read("v1", "/read",HttpMethod.PUT,true),
	findPage("v1", "/findPage",HttpMethod.POST,true),
	saveCid("v1", "/save_cid",HttpMethod.POST,true),

	;

	private static final String TAG = "/message";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private MessageAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
