/*
 * Describes the "/pay_opc_order" endpoints, both flagged as needing a token; each constant stores
 * a version, suffix, verb and token flag, and toString concatenates the strings into values such
 * as "v1/pay_opc_order/list_pay_order".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum PayOpcOrderAction implements ActionEnum{

	/**
	 * The one constant here that getHttpMethod reports as GET; consForHispay uses POST.
	 */
	listPayOrder("v1", "/list_pay_order", HttpMethod.GET,true),
	consForHispay("v1", "/cons_for_hispay", HttpMethod.POST,true),
	;

	private static final String TAG = "/pay_opc_order";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private PayOpcOrderAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
