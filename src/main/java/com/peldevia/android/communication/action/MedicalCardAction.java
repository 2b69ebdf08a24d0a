/*
 * Describes the medical card endpoints; each constant stores a version, path suffix, HTTP verb and
 * token flag, and every constant here is flagged as needing a token. toString concatenates
 * version, the "/medical_cards" prefix and the suffix, so update yields "v1/medical_cards/update".
 */
package com.peldevia.android.communication.action;

import com.peldevia.android.communication.connect.ActionEnum;
import com.peldevia.android.communication.connect.HttpMethod;

public enum MedicalCardAction implements ActionEnum{

	save("v1", "/create",HttpMethod.POST,true),
	update("v1", "/update",HttpMethod.POST,true),
	findById("v1", "findById",HttpMethod.GET,true),
	listByPatientId("v1", "/by_patient",HttpMethod.POST,true),
	listByHospitalIdAndPatientId("v1", "/by_hospital_and_patient",HttpMethod.POST,true),
	listByCardNumber("v1", "listByCardNumber",HttpMethod.GET,true),
	remove("v1", "/delete",HttpMethod.POST,true),
	;

	private static final String TAG = "/medical_cards";
	private String version;
	private String value;
	private HttpMethod httpMethod;
	private boolean isTokenRequest;

	private MedicalCardAction(String version, String value, HttpMethod httpMethod, boolean isTokenRequest) {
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
	 * No slash is added between prefix and suffix, so the suffix has to supply it.
	 */
	@Override
	public String toString(){
		return version + TAG + value;
	}
}
