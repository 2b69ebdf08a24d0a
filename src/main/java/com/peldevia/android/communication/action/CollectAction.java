/*
 * Maps the collection operations to endpoint descriptors; each constant stores a version, path
 * suffix, HTTP verb and token flag, and every one here is flagged as needing a token. toString
 * concatenates version, prefix and suffix, so save builds "v1/collection/create".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

/**
 * 收藏相关API
 */
public enum CollectAction implements ActionEnum{
	save("v1", "/create",HttpMethod.POST,true),
	remove("v1", "/delete",HttpMethod.POST,true),
	listUserCollect("v1", "/by_user",HttpMethod.GET,true),
	findUserPageCollect("v1", "/list_page",HttpMethod.POST,true),
	isCollect("v1", "/by_doctor",HttpMethod.POST,true),
	;

	private static final String TAG = "/collection";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private CollectAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
	/**
	 * Plain concatenation adds no separator, so each suffix has to carry its own leading slash.
	 */
	@Override
	public String toString(){
		return version + TAG + value;
	}
}
