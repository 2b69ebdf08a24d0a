/*
 * Network connection kinds, each paired with a short string code from getType.
 */
package com.zenvirix.chat.sdk.type;

public enum NetworkType {

	NONE("none"),	THREEG("3g"),	WIFI("wifi");
	
	private final String type;
	
	private NetworkType(String type){
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
}
