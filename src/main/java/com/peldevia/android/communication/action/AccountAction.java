/*
 * Lists the account endpoints as enum constants, each holding a version, a path suffix, an HTTP
 * verb and a token flag, and every constant here is flagged as needing a token. toString joins
 * version, the "/account" prefix and the suffix, so initCharge yields "v1/account/init_charge".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum AccountAction implements ActionEnum {

	initCharge("v1", "/init_charge", HttpMethod.POST, true),
	consume("v1", "/consume", HttpMethod.POST,true),
	backCharge("v1","/back_charge",HttpMethod.POST,true),
	balance("v1","/balance", HttpMethod.GET,true),
	chargeConfig("v1","/charge_config", HttpMethod.GET,true),
	;

	/**
	 * Sits between version and suffix in toString, so changing it changes the string of every
	 * constant here at once.
	 */
	private static final String TAG = "/account";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private AccountAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
