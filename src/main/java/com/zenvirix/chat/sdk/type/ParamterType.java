/*
 * Parameter kinds for tracking data, each tied to the one- or two-letter key that getType returns.
 */
package com.zenvirix.chat.sdk.type;

public enum ParamterType {
	
	ACCOUNT_ID("a"), ENCODING("c"), RANDOM("i"), ACTIVITY_NAME("l"), DEVICE_ID("m"),
	PARAMTER("p"), LONGITUDE("lo"), LATITUDE("la"), NETWORK("n"), TELECOMMUNICATION("t"),
	ELEMENT_ID("e"), TRACKING_TIME("t");
	
	private final String type;
	
	private ParamterType(String type){
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
